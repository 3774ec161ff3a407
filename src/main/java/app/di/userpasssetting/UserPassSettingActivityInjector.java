/*
 * Has one static method that stores a FingerprintPresenter over FingerprintView in a
 * UserPassSettingActivity's mPresenter, replacing any earlier value.
 */
package app.di.userpasssetting;

import app.ui.auth.fingerprint.FingerprintPresenter;

import ir.mimelin.android.ui.userpass.userpasssetting.view.UserPassSettingActivity;

public final class UserPassSettingActivityInjector {
  public static void injectPresenter(UserPassSettingActivity instance,
      FingerprintPresenter<FingerprintView> presenter) {
    instance.mPresenter = presenter;
  }
}
