/*
 * Assigns a presenter directly to the activity's mPresenter field, with no check, so a null
 * presenter is stored as given.
 */
package app.fingerprint.di;

import ir.talrolor.android.ui.fingerprint.presenter.FingerprintMvpPresenter;

import ir.mimelin.android.ui.fingerprint.view.FingerPrintActivity;

/**
 * Sets the injected members of {@link FingerPrintActivity}.
 */
public final class FingerPrintActivityInjector {

    public static void injectPresenter(FingerPrintActivity activity, FingerprintMvpPresenter<FingerprintView> presenter) {
        activity.mPresenter = presenter;
    }
}
