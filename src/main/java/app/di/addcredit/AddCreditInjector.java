/*
 * Writes the fragment injector and a credit presenter into an AddCreditActivity; the two static
 * methods are independent, so either can run first.
 */
package app.di.addcredit;

import androidx.fragment.app.Fragment;

import app.glide.PaymentView;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.tabs.credit.addcredit.AddCreditActivity;

public final class AddCreditInjector {
  public static void injectAndroidInjector(AddCreditActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * Stores the BaseCreditPresenter bound to PaymentView in mPresenter as given.
   */
  public static void injectPresenter(AddCreditActivity instance,
      BaseCreditPresenter<PaymentView> presenter) {
    instance.mPresenter = presenter;
  }
}
