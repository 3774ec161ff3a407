/*
 * Declares the splash screen's view contract, adding a home-screen command to PaymentView.
 */
package app.auth.di

import app.glide.PaymentView

interface SplashView: PaymentView {
    fun showHome();
}
