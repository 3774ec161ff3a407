/*
 * Loads one page of transactions and pushes it to the attached view, managing the view's loading
 * indicator around the request. When bills are disabled, the view gets an empty list without a
 * request. A call made while the view reports loading is only logged, so overlapping page requests
 * are skipped. Otherwise the request runs on the io scheduler and results arrive on main; the
 * observer ignores them once no view is attached.
 */
package app.ui.transactions.presenter

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.network.api.BaseObserver
import app.persian.utils.Logger
import app.persian.utils.SchedulerProvider
import app.ui.transactions.adapter.TransactionsView
import transaction.item.TransactionListResponse
import io.reactivex.disposables.CompositeDisposable

class TransactionsPresenterImpl<V : TransactionsView> constructor(
    dataManager: BillRepository,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    TransactionsPresenter<V> {
    override fun loadTransactions(data: Map<String, Boolean>, page: Int) {

        Logger.log("transactions: getTransactions($page)")

        if(!dataManager.isBillEnabled) {

            // loaded is false here, telling the view no request was made.
            view?.showTransactions(arrayListOf(), false)

            view?.hideLoading()

        } else if (view?.isLoading() == true) Logger.log("Loading data please wait")

        else {
            view?.showLoading3()

            val transactions = dataManager.getTransactions(data, page).compose(schedulerProvider.ioToMain())

            // Each callback returns early when the view is gone, so nothing touches a detached
            // view.
            val observer = object : BaseObserver<TransactionListResponse>(view) {
                override fun onError(t: Throwable) {
                    super.onError(t)

                    if (!hasView())
                        return

                    this@TransactionsPresenterImpl.view?.hideLoading()
                }
                override fun onComplete() {
                    super.onComplete()

                    if (!hasView())
                        return

                    this@TransactionsPresenterImpl.view?.hideLoading()
                }

                override fun handleData(response: TransactionListResponse?) {
                    if (!hasView())
                        return

                    this@TransactionsPresenterImpl.view?.hideLoading()
                    this@TransactionsPresenterImpl.view?.showTransactions(
                        response?.data?.transactions ?: arrayListOf(),
                        true
                    )
                }
            }


            transactions.subscribeWith(observer)

            // Registered with the shared composite so it is disposed when that composite is
            // cleared or disposed.
            compositeDisposable.add(observer)
        }
    }
}
