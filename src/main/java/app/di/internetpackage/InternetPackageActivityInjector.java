/*
 * Hands an InternetPackageActivity its presenter by writing the field directly, for use by
 * dependency-injection code.
 */
package app.di.internetpackage;

import app.ui.topup.sim.SimChargeMvpPresenter;

import ir.mimelin.android.ui.vitrin.phone.internet.packages.view.InternetPackageActivity;

/** Member injection for {@link InternetPackageActivity}. */
public final class InternetPackageActivityInjector {

    /**
     * Stores the given presenter in mPresenter with no check, so a null argument is stored as
     * null.
     */
    public static void injectViewModelFactory(InternetPackageActivity internetPackageActivity,
                                              SimChargeMvpPresenter<TopUpResultView> presenter) {
        internetPackageActivity.mPresenter = presenter;
    }
}
