/*
 * Writes a PinPresenter typed for PinView into a UserPassActivity's mPresenter; there is no
 * fragment injector setter.
 */
package app.di.userpass;

import app.ui.auth.pin.PinPresenter;

import ir.mimelin.android.ui.userpass.view.UserPassActivity;

public final class UserPassActivityInjector {
  public static void injectPresenter(UserPassActivity instance,
      PinPresenter<PinView> presenter) {
    instance.mPresenter = presenter;
  }
}
