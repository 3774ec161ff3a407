/*
 * Assigns a BillActivity's fragment injector and its BillPresenter; the presenter goes into the
 * field named injector, not mPresenter.
 */
package app.di.bill;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import app.glide.PaymentView;

import ir.mimelin.android.ui.vitrin.bill.BillActivity;
import ir.mimelin.android.ui.vitrin.bill.BillPresenter;

public final class BillActivityInjector {
  public static void injectAndroidInjector(BillActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * Code looking for the presenter on BillActivity must read injector, where this
   * PaymentView-typed value is stored as passed.
   */
  public static void injectPresenter(BillActivity instance,
      BillPresenter<PaymentView> presenter) {
    instance.injector = presenter;
  }
}
