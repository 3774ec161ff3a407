package app.payment.presenter2

import app.base.presenter.MvpPresenter
import app.flight.model.RefundRequest

/**
 * Submits a refund; the outcome reaches the view through RefundView.onRefundSuccess.
 */
interface RefundPresenter<V : RefundView> : MvpPresenter<V> {
  fun requestRefund(refund: RefundRequest)

  /**
   * Detaches the view; the same as onDetach.
   */
  fun detach() {
    onDetach()
  }
}
