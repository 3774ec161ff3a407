package app.di.userpasssetting;

import ir.talrolor.android.ui.fingerprint.presenter.FingerprintPresenter;

import ir.mimelin.android.ui.userpass.userpasssetting.view.UserPassSettingActivity;
import app.fingerprint.di.FingerprintView;

/**
 * Sets only UserPassSettingActivity's presenter field; no fragment injector is assigned here.
 */
public final class UserPassSettingActivityInjector {
  public static void injectPresenter(UserPassSettingActivity instance,
      FingerprintPresenter<FingerprintView> presenter) {
    instance.presenter = presenter;
  }
}
