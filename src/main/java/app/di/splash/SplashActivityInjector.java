/*
 * Gives a SplashActivity a MainPresenter over MainView by writing its presenter field; no fragment
 * injector is set.
 */
package app.di.splash;

import app.ui.main.presenter.MainPresenter;

import ir.mimelin.android.ui.splash.view.SplashActivity;

public final class SplashActivityInjector {
  public static void injectPresenter(SplashActivity instance,
      MainPresenter<MainView> presenter) {
    instance.presenter = presenter;
  }
}
