/*
 * Payment view with one extra callback that receives a refund response.
 */
package app.ui.payment.refund

import app.flight.model.RefundResponse
import app.glide.PaymentView

interface RefundView : PaymentView {
    fun showRefund(response: RefundResponse)

}
