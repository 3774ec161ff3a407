/*
 * Declares the splash screen view's login, register and login-required actions.
 */
package app.di.splash

import app.glide.PaymentView

interface MainView : PaymentView {
    fun openLoginScreen()
    fun openRegisterScreen()
    fun showLoginRequired()
}
