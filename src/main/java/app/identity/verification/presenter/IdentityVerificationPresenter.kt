/*
 * Presenter contract with one call, which submits an identity verification request for a view that
 * can display the verification result.
 */
package app.identity.verification.presenter

import app.base.presenter.MvpPresenter
import app.identity.verification.view.IdentityVerificationView
import ir.mimelin.android.data.model.api.user.IdentityVerificationRequest

interface IdentityVerificationPresenter<V : IdentityVerificationView> : MvpPresenter<V> {
    fun submitVerification(verificationRequest: IdentityVerificationRequest)
}
