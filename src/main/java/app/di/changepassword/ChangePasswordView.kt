/*
 * Screen callbacks for the phone number and password-reset progress.
 */
package app.di.changepassword

import app.glide.PaymentView

interface ChangePasswordView : PaymentView {
    fun showPhoneNumber(phoneNumber: String)
    fun onPasswordSet()
    fun onResetCodeSent()
}
