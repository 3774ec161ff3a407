/*
 * Presenter contract for the refund screen: one call that submits a refund request.
 */
package app.ui.payment.refund

import app.base.presenter.MvpPresenter
import app.flight.model.RefundSubmitRequest

interface RefundPresenter<V : RefundView> : MvpPresenter<V> {
    fun requestRefund(refundSubmitRequest: RefundSubmitRequest)
}
