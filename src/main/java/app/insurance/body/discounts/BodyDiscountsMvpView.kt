package app.insurance.body.discounts

import app.glide.PaymentView
import insurance.body.model.BodyInsuranceInvoice

interface BodyDiscountsMvpView : PaymentView {

    /**
     * Receives the quoted invoices from a successful inquiry.
     */
    fun onInvoicesLoaded(invoices: ArrayList<BodyInsuranceInvoice>)
}
