package app.di.bill;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.bill.BillActivity;

public final class BillActivityInjector {
  public static void injectAndroidInjector(BillActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentInjector = androidInjector;
  }

  /**
   * The argument is stored in the activity's injector field; no presenter field is set here.
   */
  public static void injectPresenter(BillActivity instance,
      BillInjector<Object> presenter) {
    instance.injector = presenter;
  }
}
