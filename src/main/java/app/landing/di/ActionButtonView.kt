/*
 * Declares the paid, default and hidden button states that a payment view must be able to show.
 */
package app.landing.di

import app.glide.PaymentView

interface ActionButtonView : PaymentView {
    fun showPaidState()
    fun showDefaultState()
    fun showHiddenState()
}
