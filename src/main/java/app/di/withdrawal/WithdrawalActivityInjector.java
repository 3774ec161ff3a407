/*
 * Sets the fragment injector and a WithdrawalPresenter on a WithdrawalActivity; each method writes
 * one field, so they may be called in either order.
 */
package app.di.withdrawal;

import androidx.fragment.app.Fragment;

import app.ui.profile.withdrawal.presenter.WithdrawalPresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.tabs.credit.withdrawal.view.WithdrawalActivity;

public final class WithdrawalActivityInjector {
  public static void injectAndroidInjector(WithdrawalActivity instance,
                                           DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * The presenter is typed for WalletView and is assigned to mPresenter without a null check.
   */
  public static void injectPresenter(WithdrawalActivity instance,
                                     WithdrawalPresenter<WalletView> presenter) {
    instance.mPresenter = presenter;
  }
}
