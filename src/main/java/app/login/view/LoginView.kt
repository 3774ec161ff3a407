/*
 * Callbacks the login presenter uses to report a login error, a sent code or a successful sign-in.
 */
package app.login.view

import app.glide.PaymentView

interface LoginView : PaymentView {

    fun showLoginError()

    fun showOtpScreen(phone: String)

    fun onLoginSuccess()

}
