/*
 * Presenter that loads one page of transactions and passes only paid ones to the view. A request
 * is skipped when bills are disabled or the view is already loading. Errors, completion and data
 * each hide loading, but only while a view is attached.
 */
package app.ui.transactions

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.api.BaseObserver
import app.persian.utils.Logger
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.transaction.Transaction
import transaction.item.TransactionListResponse

class TransactionsPresenterImpl<V : TransactionsView> internal constructor(
        dataManager: BillRepository,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TransactionsPresenter<V> {

    override fun loadTransactions(data: Map<String, Boolean>, page : Int) {
        // With bills disabled the view gets an empty list flagged false, and no request is made.
        if (!dataManager.isBillEnabled){
            view?.showTransactions(ArrayList(), false)
            view?.hideLoading()
            return
        }
        // Guards against overlapping requests using the view's own loading flag.
        if (view?.isLoading() == true) {
            Logger.log("Loading data please wait")
            return
        }
        view?.showLoading4()
        compositeDisposable.add(dataManager
                .getTransactions(data, page)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<TransactionListResponse>(view) {
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        if (!hasView()) return
                        view?.hideLoading()
                    }

                    override fun onComplete() {
                        super.onComplete()
                        if (!hasView()) return
                        view?.hideLoading()
                    }

                    override fun handleData(response: TransactionListResponse?) {
                        if (!hasView()) return
                        view?.hideLoading()
                        // Keeps transactions whose payment is marked paid; a null response, a null
                        // list or a filter result that is not an ArrayList all yield an empty
                        // list.
                        view?.showTransactions(response?.data?.transactions?.filter {
                            it.paymentDetails?.isPayed == true
                        } as? ArrayList<Transaction> ?: ArrayList(), true)
                    }
                }))
    }
}
