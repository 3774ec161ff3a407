/*
 * Loads the account profile and the transaction list for a history screen and passes them to the
 * view. Attaching starts both requests. Each request is added to the shared composite disposable
 * and observed on the UI scheduler. Both requests return early when the repository reports billing
 * disabled, and the view then receives nothing from this presenter.
 */
package app.di.crisp

import app.base.presenter.BasePresenter
import app.bill.BillRepository
import app.data.model.AccountResponse
import app.network.api.BaseObserver
import app.persian.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import transaction.item.TransactionListResponse

class TransactionHistoryPresenterImpl<V : TransactionHistoryView>(dataManager: BillRepository, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TransactionHistoryContract<V> {

    /**
     * Requests transactions with an empty field map and a zero second argument. The view is
     * updated only when the response reports success and carries a non-empty list.
     */
    fun loadTransactions() {
        if (!dataManager.isBillEnabled) return

        compositeDisposable.add(dataManager.getTransactions(HashMap(), 0)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<TransactionListResponse>(view) {
                    override fun handleData(response: TransactionListResponse?) {
                        // The view may have detached while the request was in flight, and in that
                        // case the data is dropped.
                        if (!hasView()) return

                        // This is a plain let, not ?.let, so the block also runs when the list is
                        // null; the null check inside handles that case.
                        response?.data?.transactions.let {
                            if (response == null || !response.success || it == null) {
                                return
                            }

                            // An empty list produces no showTransactions call at all.
                            if (it.size > 0) view?.showTransactions(it)
                        }
                    }

                    override fun onComplete() {
                        super.onComplete()
                        if (!hasView()) return
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        if (!hasView()) return
                    }
                }))
    }

    override fun loadAccount() {
        if (!dataManager.isBillEnabled) return

        compositeDisposable.add(dataManager.getUserInfo()
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<AccountResponse>(view, false, false) {
                    // A successful profile is cached through setUserInfo before it is shown with
                    // the stored phone. Readers of getSavedUserInfo, such as the name-change
                    // presenter, then get the fresh data.
                    override fun handleData(response: AccountResponse?) {
                        if (response != null && response.success && response.data != null) {
                            dataManager.setUserInfo(response.data)
                            view?.showWalletInfo(response.data, dataManager.phone)
                        }
                    }


                }))

    }

    /**
     * Both loads start together and neither waits for the other, so their results may reach the
     * view in either order.
     */
    override fun onAttach() {
        loadAccount()
        loadTransactions()
    }

}
