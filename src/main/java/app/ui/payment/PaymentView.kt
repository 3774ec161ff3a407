/*
 * Extends the shared payment view with an alert and a receipt display.
 */
package app.ui.payment

import app.prefs.PurchaseSetting

interface PaymentView : app.glide.PaymentView {
    fun showAlert(title: String?, message: String?)
    fun showReceipt(purchaseSetting: PurchaseSetting)
}
