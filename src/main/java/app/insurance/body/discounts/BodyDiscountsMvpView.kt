/*
 * Declares the view callback that receives the body-insurance invoices returned by a quote.
 */
package app.insurance.body.discounts

import app.glide.PaymentView
import app.core.shared.data.model.api.insurance.body.BodyInsuranceInvoice

interface BodyDiscountsMvpView : PaymentView {

    fun onInvoicesLoaded(invoices: ArrayList<BodyInsuranceInvoice>)
}
