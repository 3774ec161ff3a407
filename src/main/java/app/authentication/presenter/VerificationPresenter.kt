package app.authentication.presenter

import app.base.presenter.MvpPresenter
import app.identity.navigation.AuthenticationView

/**
 * Presenter of the identity verification status screen: the guide of the verification and the
 * user's verification state.
 */
interface VerificationPresenter<V : AuthenticationView> : MvpPresenter<V> {

    /**
     * Loads the authentication guide markups into the view.
     */
    fun loadAuthenticationGuide()

    /**
     * Asks the user's verification state and passes it to the view.
     */
    fun submitAuthentication()

    fun loadGuides() {
        loadAuthenticationGuide()
    }

    fun subscribe() {
        submitAuthentication()
    }
}
