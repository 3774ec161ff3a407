/*
 * Sends a flight ticket refund request through the repository and reports the outcome to a
 * RefundView. The request is delivered on the ui scheduler, and its subscription is kept in the
 * shared compositeDisposable.
 */
package app.payment.presenter2

import app.bill.BillRepository
import app.base.presenter.BasePresenter
import app.flight.model.RefundRequest
import app.network.model.ActionResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class RefundPresenterImpl<V : RefundView>(
  dataManager: BillRepository,
  schedulerProvider: SchedulerProvider,
  compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
  dataManager, schedulerProvider,
  compositeDisposable
), RefundPresenter<V> {

  override fun requestRefund(refund: RefundRequest) {
    // showRetry is called before the request starts.
    view?.showRetry()
    compositeDisposable.add(
      dataManager.refundFlightTicket(refund).observeOn(schedulerProvider.ui())
        .subscribeWith(object :
          BaseObserver<ActionResponse>(view, showLoading = true, showMessage = true) {
          // onRefundSuccess fires for any non-null response, since its fields are not checked
          // here. showEmpty then runs after every handled response, null included.
          override fun handleData(response: ActionResponse?) {
            response?.apply {
              view?.onRefundSuccess()
            }

            view?.showEmpty()
          }
        })
    )
  }

}
