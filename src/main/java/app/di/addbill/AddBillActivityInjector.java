/*
 * Sets two fields on an AddBillActivity from outside it, one static method per field, so the
 * activity receives its fragment injector and BillsPresenter without building them.
 */
package app.di.addbill;

import androidx.fragment.app.Fragment;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.vitrin.bill.add_bill.AddBillActivity;
import ir.mimelin.android.ui.vitrin.bill.add_bill.BillsPresenter;
import ir.mimelin.android.ui.vitrin.bill.add_bill.BillsView;

public final class AddBillActivityInjector {
  public static void injectAndroidInjector(AddBillActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * The presenter must be typed for BillsView, and whatever is passed, including null, replaces
   * mPresenter.
   */
  public static void injectPresenter(AddBillActivity instance,
      BillsPresenter<BillsView> presenter) {
    instance.mPresenter = presenter;
  }
}
