package app.verify.view

import app.glide.PaymentView

/**
 * Callbacks for the two steps of phone verification: code sent, then verified.
 */
interface PhoneVerifyView : PaymentView {
    fun onCodeSent()

    fun onVerifySuccess()
}
