/*
 * PaymentView contract adding retry, countdown timer and message-display callbacks.
 */
package app.credit.view

import app.glide.PaymentView

interface CreditView : PaymentView {
    override fun showMessage(message: String)
    fun onRetry()
    fun startTimer()
    fun hideTimer()
}
