package app.auth.register.view

import app.glide.PaymentView

/**
 * The phone number is passed back after the referral request completes.
 */
interface RegisterView : PaymentView {
    fun showRegisterError(phone: String)

    /**
     * Shows the server's message text.
     */
    fun showInfo(message: String) {
        showInfoMessage(message)
    }
}
