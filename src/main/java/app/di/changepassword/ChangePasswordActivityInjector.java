/*
 * Sets a ChangePasswordActivity's fragment injector and ChangePasswordPresenter fields from
 * outside the activity; each method touches one field only, so neither depends on the other having
 * run.
 */
package app.di.changepassword;

import androidx.fragment.app.Fragment;

import app.password.presenter.ChangePasswordPresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.tabs.others.changepass.view.ChangePasswordActivity;

public final class ChangePasswordActivityInjector {
  public static void injectAndroidInjector(ChangePasswordActivity instance,
      DispatchingAndroidInjector<Fragment> androidInjector) {
    instance.fragmentDispatchingAndroidInjector = androidInjector;
  }

  /**
   * The presenter must be typed for ChangePasswordView.
   */
  public static void injectPresenter(ChangePasswordActivity instance,
      ChangePasswordPresenter<ChangePasswordView> presenter) {
    instance.mPresenter = presenter;
  }
}
