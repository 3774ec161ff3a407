/*
 * Gives a WalletActivity its fragment injector and a WithdrawalInfoContract presenter over
 * PaymentView through two independent static setters.
 */
package app.di.wallet;

import androidx.fragment.app.Fragment;

import app.glide.PaymentView;
import app.withdrawal.info.WithdrawalInfoContract;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.sections.wallet.self.view.WalletActivity;

public final class WalletActivityInjector {
  public static void injectAndroidInjector(WalletActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * The presenter is stored by reference in mPresenter, and a second call replaces the first.
   */
  public static void injectPresenter(WalletActivity instance,
      WithdrawalInfoContract<PaymentView> presenter) {
    instance.mPresenter = presenter;
  }
}
