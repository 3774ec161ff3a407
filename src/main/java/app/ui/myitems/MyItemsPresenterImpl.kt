/*
 * Presents one kind of saved item. setMyItem must run before onAttach, because onAttach at once
 * calls loadTransactions and loadFilteredTransactions, and both read the lateinit myItem. Each
 * load subscribes to a dataManager call, observes on the UI scheduler and adds the subscription to
 * compositeDisposable. Results reach the screen only through view?., so nothing is shown while
 * view is null. When bills are disabled, both loads send empty lists without a request. The
 * favorite guide is read from Base's markup cache first and fetched and cached when it is missing.
 * Clicking a transaction item deletes its shortcut.
 */
package app.ui.myitems

import app.base.presenter.BasePresenter
import app.bill.AppDataManager
import app.bill.guide.GuideResponse
import app.bill.guide.GuideResponse.Markup
import app.bill.saved.BillListResponse
import app.network.api.BaseObserver
import app.persian.utils.Logger
import app.persian.utils.SchedulerProvider
import app.recurrent.user.TransactionsResponse
import app.shortcuts.ui.TransactionsMvpView
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.widget.MyItemsCardView
import transaction.item.TransactionListResponse

class MyItemsPresenterImpl<V : TransactionsMvpView>(
    dataManager: AppDataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    MyItemsPresenter<V> {

    /**
     * Picks what both loads request and filter by, so reading it before setMyItem throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var myItem: MyItemsCardView.MyItem

    override fun setMyItem(myItem: MyItemsCardView.MyItem) {
        this.myItem = myItem
    }

    /**
     * A cached, non-empty markup list is shown at once and no request is made; a null or empty
     * cache falls through to the request.
     */
    override fun loadFavoriteGuide() {
        val guide: ArrayList<Markup>? =
            Base.get().getMarkup("favoriteTransactionsGuide")

        if (guide?.isNotEmpty() == true) {
            view?.showItems(guide)
            return
        }
        view?.showRetry()

        compositeDisposable.add(
            dataManager.getMarkup("favoriteTransactionsGuide")
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<GuideResponse>(
                    view,
                    showMessage = false,
                    hideLoading = false
                ) {
                    override fun handleData(guideResponse: GuideResponse?) {
                        // Runs for every response, including null or failed ones, before the
                        // success check.
                        view?.showEmpty()

                        if (guideResponse?.isSuccess == true) {
                            // Only a successful response with data is cached, under the same key,
                            // so the next call is served from Base without a request; markups!!
                            // throws if that data carries null markups.
                            if (guideResponse.data != null) {
                                Base.get().putMarkup(
                                    "favoriteTransactionsGuide",
                                    guideResponse.data?.markups!!
                                )
                                view?.showItems(guideResponse.data?.markups!!)
                            }
                        }
                    }
                })
        )
    }


    override fun onAttach() {
        super.onAttach()
        loadTransactions()
        loadFilteredTransactions()
    }

    /**
     * Only TransactionItem clicks do anything; other ListItem kinds are ignored.
     */
    override fun onItemClicked(data: MyItemsCardView.ListItem) {
        if (data is MyItemsCardView.ListItem.TransactionItem) {
            view?.showRetry()
            compositeDisposable.add(
                dataManager.deleteShortcut(data.transaction.identifier)
                    .observeOn(schedulerProvider.ui())
                    .subscribeWith(object : BaseObserver<TransactionsResponse>(view) {
                        override fun handleData(response: TransactionsResponse?) {
                            // A null or unsuccessful response is only logged, and the card
                            // keeps the shortcut.
                            if (response != null && response.success) {
                                view?.onShortcutChanged(data)
                            } else {
                                Logger.log("CallbackWrapper result = ${Gson().toJson(response)}")
                            }
                        }
                    })
            )
        }
    }

    /**
     * Sends the identifier to dataManager.deleteUserBill and passes the response's bill list,
     * which may be null, to showCards.
     */
    override fun loadTransactionsByIdentifier(identifier: String) {
        compositeDisposable.add(
            dataManager.deleteUserBill(identifier)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<BillListResponse>(view) {
                    override fun handleData(response: BillListResponse?) {
                        view?.showCards(response?.data?.bills)
                    }
                })
        )
    }

    /**
     * Builds the query map with every filter type of myItem set to true, plus successOnly; a
     * filterList of two types gives three entries, and a type listed twice collapses into one key.
     */
    override fun loadFilteredTransactions() {
        if (!dataManager.isBillEnabled) {
            view?.showTransactions(listOf())
            return
        }
        val parameters: MutableMap<String, Boolean> = HashMap()
        for (transactionType in myItem.filterList) {
            parameters[transactionType] = true
        }
        parameters["successOnly"] = true
        compositeDisposable.add(
            dataManager.getTransactions(
                parameters,
                0
            )
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseObserver<TransactionListResponse>(view) {
                    override fun handleData(transactionListResponse: TransactionListResponse?) {
                        // A null response, data or transaction list all show an empty list.
                        view?.showTransactions(transactionListResponse?.data?.transactions ?: listOf())
                    }


                })
        )
    }

    /**
     * Only the filtered list is reloaded; the bill or shortcut list from loadTransactions is not
     * refreshed.
     */
    override fun loadTransactionsIfNeed() {
        loadFilteredTransactions()
    }

    override fun loadTransactions() {
        if (!dataManager.isBillEnabled) {
            view?.showFilteredTransactions(listOf())
            return
        }
        // MY_BILLS loads the user's bills into showCards; every other item loads shortcuts and
        // keeps those whose type is in myItem.transactionTypes.
        when (myItem) {
            MyItemsCardView.MyItem.MY_BILLS -> {
                compositeDisposable.add(dataManager.getUserBills()
                    .observeOn(schedulerProvider.ui())
                    .subscribeWith(object : BaseObserver<BillListResponse>(view) {
                        override fun handleData(response: BillListResponse?) {
                            view?.showCards(response?.data?.bills)
                        }
                    })
                )
            }
            else -> {
                compositeDisposable.add(dataManager.getShortcuts()
                    .observeOn(schedulerProvider.ui())
                    .subscribeWith(object : BaseObserver<TransactionsResponse>(
                        view,
                        showMessage = false,
                        hideLoading = true
                    ) {
                        override fun handleData(response: TransactionsResponse?) {
                            val transactions: MutableList<Transaction> = mutableListOf()
                            // The outer loop runs over types, so results come grouped in
                            // transactionTypes order, with server order kept inside each group:
                            // types [A, B] with shortcuts B1, A1, B2 give A1, B1, B2. A type
                            // listed twice adds its matches twice.
                            for (transactionType in myItem.transactionTypes) {
                                response?.data?.transactions?.forEach {
                                    if (it.transactionType == transactionType) {
                                        transactions.add(it)
                                    }
                                }
                            }
                            view?.showFilteredTransactions(transactions)
                        }
                    })
                )
            }
        }
    }
}
