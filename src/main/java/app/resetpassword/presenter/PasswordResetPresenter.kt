package app.resetpassword.presenter

import app.base.presenter.MvpPresenter
import app.resetpassword.view.ForgotPasswordView

/**
 * Presenter of the forgot-password screen.
 */
interface PasswordResetPresenter<V : ForgotPasswordView> : MvpPresenter<V> {

    /**
     * Asks the server to send a password reset for the phone number.
     */
    fun resetPassword(phone: String)
}
