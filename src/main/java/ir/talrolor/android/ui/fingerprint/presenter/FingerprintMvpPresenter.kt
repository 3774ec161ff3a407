package ir.talrolor.android.ui.fingerprint.presenter

import android.content.Context
import app.base.presenter.MvpPresenter
import app.fingerprint.di.FingerprintView

/**
 * Presenter of the lock at launch: listens for a fingerprint when the settings allow it, checks
 * the entered PIN against the stored one, and hands a forgotten PIN over to the login prompt.
 */
interface FingerprintMvpPresenter<V : FingerprintView> : MvpPresenter<V> {

    fun setupFingerprint(ctx: Context)

    fun onFingerprintCanceled()

    fun validatePin(pin: String)
}
