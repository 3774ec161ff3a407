/*
 * Writes a fragment injector and a BlankPresenter bound to PaymentView into a UserAccountActivity,
 * one field per static method.
 */
package app.di.useraccount;

import androidx.fragment.app.Fragment;

import app.glide.PaymentView;
import app.shortcut.presenter.blank.BlankPresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.tabs.others.user_account.view.UserAccountActivity;

public final class UserAccountActivityInjector {
  public static void injectAndroidInjector(UserAccountActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * Stores the BlankPresenter in mPresenter unchanged, so passing null leaves the field null.
   */
  public static void injectPresenter(UserAccountActivity instance,
      BlankPresenter<PaymentView> presenter) {
    instance.mPresenter = presenter;
  }
}
