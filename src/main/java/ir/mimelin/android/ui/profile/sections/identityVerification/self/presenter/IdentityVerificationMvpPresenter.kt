package ir.mimelin.android.ui.profile.sections.identityVerification.self.presenter

import app.base.presenter.MvpPresenter
import app.glide.PaymentView

/**
 * Presenter of the identity verification host (IdentityVerificationActivity); the steps
 * themselves have presenters of their own.
 */
interface IdentityVerificationMvpPresenter<V : PaymentView> : MvpPresenter<V> {

    /**
     * The host is set up (toolbar); the same as onAttach.
     */
    fun onViewReady() {
        onAttach()
    }
}
