/*
 * Builds a flag map from filter keys, fetches that page of transactions on the I/O scheduler and
 * shows the list on the UI scheduler.
 */
package app.transaction.filter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.di.recentpayment.TransactionFilterMvpView
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import transaction.item.TransactionListResponse
import io.reactivex.disposables.CompositeDisposable

class TransactionFilterPresenter<V : TransactionFilterMvpView> constructor(dataManager: BillRepository,
                                                                           schedulerProvider: SchedulerProvider,
                                                                           compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TransactionFilterMvpPresenter<V> {
    override fun applyFilter(filterList: Array<String>, page: Int) {
        // Each key maps to true, and duplicate keys collapse into one entry; for example,
        // ["a","a"] gives {a=true}.
        val filters = HashMap<String, Boolean>()
        filterList.forEach { filterItem ->
            filters[filterItem] = true
        }
        // Only successful transactions are requested
        filters["successOnly"] = true
        val disposable = dataManager.getTransactions(filters, page)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<TransactionListResponse>(view) {
                    override fun handleData(response: TransactionListResponse?) {
                        // A null response, data or list becomes an empty list, so the view is
                        // still called with the page number.
                        view?.showTransactions(response?.data?.transactions
                                ?: listOf(), page)
                    }
                })
        // Keeping the disposable in the shared container means disposing that container cancels
        // this request too.
        compositeDisposable.add(disposable)
    }

}
