/*
 * Sends a refund request through the repository on the io scheduler and delivers the result on the
 * ui scheduler. The subscription is added to the shared composite disposable. The view gets
 * showRetry when the request starts, then showEmpty and showRefund once a non-null response
 * arrives.
 */
package app.ui.payment.refund

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.flight.model.RefundResponse
import app.flight.model.RefundSubmitRequest
import app.glide.PaymentView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class RefundPresenterImpl<V : RefundView> internal constructor(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), RefundPresenter<V> {


    override fun requestRefund(refundSubmitRequest: RefundSubmitRequest) {

        view?.showRetry()
        compositeDisposable.add(dataManager.getRefundPenaltyAmount(refundSubmitRequest)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(RefundCallback(view, true, true)))
    }

    /**
     * Passes true for both showMessage and showErrorDialog to BaseObserver. A null response leaves
     * the view as it was.
     */
    private inner class RefundCallback internal constructor(view: PaymentView?, showMessage: Boolean, showErrorDialog: Boolean) : BaseObserver<RefundResponse>(view, showMessage, showErrorDialog) {

        override fun handleData(refundResponse: RefundResponse?) {

            if (refundResponse != null) {
                view?.showEmpty()
                view?.showRefund(refundResponse)
            }
        }
    }
}
