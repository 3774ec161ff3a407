/*
 * Runs the payment screen's requests against BillRepository and reports the results to the
 * attached PaymentView. Each network method calls showRetry first, subscribes on IO and reports in
 * onResponse on the main thread. loadBalance instead reads the saved profile synchronously. All
 * subscriptions go into the shared CompositeDisposable, and every view call is null-safe.
 */
package app.payment.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.bill.remote.model.charity.CharityRows
import app.bill.remote.model.charity.InfoResponse
import app.bill.remote.model.charity.RecurrentPaymentRequest
import app.network.api.BaseObserver
import app.payment.view.PaymentView
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class PaymentPresenterImpl<V : PaymentView>(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    PaymentPresenter<V> {

    /**
     * Sends the request to the update endpoint. Unlike submitRecurringPayment, it does not call
     * showEmpty, and it shows the info message even when that message is blank.
     */
    override fun submitPayment(recurrentPaymentRequest: RecurrentPaymentRequest) {
        view?.showRetry()
        compositeDisposable.add(
            dataManager.updateCharityRecurrent(recurrentPaymentRequest)
                .compose(schedulerProvider.ioToMainObservableScheduler())
                .subscribeWith(object : BaseObserver<InfoResponse>(view) {
                    override fun onResponse(response: InfoResponse?) {
                        response?.let { resp ->
                            resp.info?.let { view?.showInfoMessage(it) }
                        }
                        // Runs whenever onResponse is reached, including when the response or its
                        // info is null.
                        view?.showSuccess2()
                    }
                })
        )
    }

    override fun submitRecurringPayment(recurrentPaymentRequest: RecurrentPaymentRequest) {
        view?.showRetry()
        compositeDisposable.add(
            dataManager.createCharityRecurrent(recurrentPaymentRequest)
                .compose(schedulerProvider.ioToMainObservableScheduler())
                .subscribeWith(object : BaseObserver<InfoResponse>(view) {
                    override fun onResponse(response: InfoResponse?) {
                        view?.showEmpty()
                        response?.let { resp ->
                            resp.info?.let { 
                                // A blank info string such as "  " is skipped, so only a non-empty
                                // message reaches the view.
                                if (it.isNotBlank()) {
                                    view?.showInfoMessage(it)
                                }
                            }
                        }
                        view?.showSuccess2()
                    }
                })
        )
    }

    override fun loadBalance() {
        // No request or subscription is made here. The stored profile is passed on directly, so
        // showRetry is not called either.
        view?.showBalance(dataManager.getSavedUserInfo())
    }

    override fun loadHistory() {
        view?.showRetry()
        compositeDisposable.add(
            dataManager.getCharityShowcase()
                .compose(schedulerProvider.ioToMainObservableScheduler())
                .subscribeWith(object : BaseObserver<CharityRows>(view) {
                    override fun onResponse(response: CharityRows?) {
                        // showEmpty runs before the items. It is called even when the response or
                        // its data is null and showItems is skipped.
                        view?.showEmpty()
                        response?.let { resp ->
                            if (resp.data != null) view?.showItems(resp.data)
                        }
                    }
                })
        )
    }

    override fun cancelPayment(id: String) {
        view?.showRetry()
        compositeDisposable.add(
            dataManager.deleteAllRecurrentPayments(id)
                .compose(schedulerProvider.ioToMainObservableScheduler())
                .subscribeWith(object : BaseObserver<InfoResponse>(view) {
                    // Uses the same delete call as RecurringPresenterImpl.deleteItem, but ends
                    // with showSuccess2 instead of removing a card.
                    override fun onResponse(response: InfoResponse?) {
                        response?.let { resp ->
                            resp.info?.let { view?.showInfoMessage(it) }
                        }
                        view?.showSuccess2()
                    }
                })
        )
    }

}
