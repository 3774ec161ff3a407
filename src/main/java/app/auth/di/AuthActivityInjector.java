/*
 * Static helpers that store a fragment injector and a presenter straight into two fields of
 * AuthActivity. Each call only assigns one field, with no null check, so those fields must be
 * accessible from this package.
 */
package app.auth.di;

import androidx.fragment.app.Fragment;

import app.splash.presenter.AuthPresenter;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.auth.self.view.AuthActivity;

/**
 * Sets the injected members of {@link AuthActivity}.
 */
public final class AuthActivityInjector {

    public static void injectFragmentInjector(AuthActivity activity, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        activity.fragmentDispatchingAndroidInjector = fragmentInjector;
    }

    public static void injectPresenter(AuthActivity activity, AuthPresenter<SplashView> presenter) {
        activity.mPresenter = presenter;
    }
}
