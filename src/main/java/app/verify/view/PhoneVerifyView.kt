package app.verify.view

import app.glide.PaymentView

/**
 * Callbacks for the two steps of phone verification: code sent, then verified.
 */
interface PhoneVerifyView : PaymentView {
    /**
     * A resent code: the screen tells the user and counts down again.
     */
    fun onCodeSent() {
        showSmsSentAgain()
    }

    /**
     * The session is stored: the screen goes on to the home.
     */
    fun onVerifySuccess() {
        showHome()
    }

    fun startTimer()

    fun showSmsSentAgain()

    fun showHome()

    fun showSendSmsOptions()
}
