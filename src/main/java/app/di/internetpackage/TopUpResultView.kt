/*
 * Contract for a payment view that receives charge categories, possibly null.
 */
package app.di.internetpackage

import app.glide.PaymentView
import product.response.ChargeResponse

interface TopUpResultView : PaymentView {
    fun showTopUpResult(categories: List<ChargeResponse.Category>?)
}
