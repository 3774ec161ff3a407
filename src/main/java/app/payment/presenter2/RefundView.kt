/*
 * Refund screen: PaymentView plus a callback for a completed refund.
 */
package app.payment.presenter2

import app.glide.PaymentView

interface RefundView : PaymentView {
  fun onRefundSuccess()
}
