/*
 * Static helpers that write a fragment injector and a presenter straight into
 * IdentityVerificationActivity's fields. The two calls are independent and do no null check.
 */
package app.identity.di;

import androidx.fragment.app.Fragment;

import ir.mimelin.android.ui.profile.sections.identityVerification.self.presenter.IdentityVerificationMvpPresenter;

import app.glide.MvpView;

import dagger.android.DispatchingAndroidInjector;

import ir.mimelin.android.ui.profile.sections.identityVerification.self.view.IdentityVerificationActivity;

/**
 * Sets the injected members of {@link IdentityVerificationActivity}.
 */
public final class IdentityVerificationActivityInjector {

    public static void injectFragmentInjector(IdentityVerificationActivity activity, DispatchingAndroidInjector<Fragment> fragmentInjector) {
        activity.fragmentDispatchingAndroidInjector = fragmentInjector;
    }

    public static void injectPresenter(IdentityVerificationActivity activity, IdentityVerificationMvpPresenter<MvpView> presenter) {
        // The presenter is typed over MvpView, so the activity's mPresenter field must accept that
        // exact parameterized type.
        activity.mPresenter = presenter;
    }

}
