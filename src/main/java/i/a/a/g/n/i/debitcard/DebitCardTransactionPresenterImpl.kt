/*
 * Loads four sources for one screen and renders one combined result: shortcut transactions,
 * insurance card items, saved bills and debit cards, plus a favorites guide. onAttach clears every
 * buffer and flag, then starts three network loads on the io scheduler and reads the cards
 * directly. Each accepted response appends to its list, sets its flag and calls notifyIfLoaded.
 * Only once all four flags are set does the view get either the empty state or the data.
 * Cancelling a shortcut, deleting a saved bill and removing a card are separate one-off actions
 * that report straight to the view.
 */
package i.a.a.g.n.i.debitcard

import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import app.bill.BillRepository
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import app.bill.saved.BillListResponse
import app.bill.saved.SavedBill
import app.bill.guide.GuideResponse
import insurance.model.MyInsuranceItem
import insurance.model.response.CardItemsResponse
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.recurrent.user.TransactionsResponse
import app.network.api.BaseObserver
import app.base.presenter.BasePresenter
import app.persian.utils.Logger
import app.persian.utils.SchedulerProvider

class DebitCardTransactionPresenterImpl<V : DebitCardTransactionView>
(dataManager: BillRepository,
 schedulerProvider: SchedulerProvider,
 compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DebitCardTransactionPresenter<V> {

    /**
     * These flags gate notifyIfLoaded and are reset on every attach. A response that fails its
     * checks never sets its flag, so that attach ends with neither showData nor showEmptyState.
     */
    private var transactionsLoaded: Boolean = false
    private var savedBillsLoaded: Boolean = false
    private var cardItemsLoaded: Boolean = false
    private var debitCardsLoaded: Boolean = false
    /**
     * The loaders fill these buffers with addAll, and onAttach clears them so a second attach does
     * not duplicate entries.
     */
    private var transactions = ArrayList<Transaction>()
    private var savedBills = ArrayList<SavedBill>()
    private var cardItems = ArrayList<MyInsuranceItem>()
    private var debitCards = mutableListOf<DebitCard>()
    /**
     * onAttach does not reset this list, so a non-empty favorites list is reused on later attaches
     * without a new request.
     */
    private var favoriteTransactions = arrayListOf<GuideResponse.Markup>()

    /**
     * Passes the card to the repository's update and then tells the view, leaving the debitCards
     * buffer here unchanged.
     */
    override fun removeDebitCard(debitCard: DebitCard, position: Int) {
        dataManager.update(debitCard)
        view?.hideProgress()
        view?.onDebitCardRemoved(debitCard)
    }

    // Updates the view only once all four sources have finished loading
    private fun notifyIfLoaded() {

        // Example: if transactions holds two items and the other three lists are empty, the else
        // branch runs and showData receives three empty lists. Transactions only count toward the
        // empty check and reach the view through showTransactionList.
        if (transactionsLoaded && savedBillsLoaded && cardItemsLoaded && debitCardsLoaded) {

            view?.showEmpty()
            if (transactions.isEmpty() && savedBills.isEmpty() && cardItems.isEmpty() && debitCards.isEmpty()) {
                view?.showEmptyState()
            } else {
                view?.showContent()
                view?.showData(savedBills, cardItems, debitCards)
            }
        }
    }

    /**
     * Fetches the favorites guide markup and sets no load flag, so it never holds back
     * notifyIfLoaded.
     */
    private fun loadFavoriteTransactions() {
        val getMarkup = dataManager.getMarkup("favoriteTransactionsGuide")
                .subscribeOn(schedulerProvider.io).observeOn(schedulerProvider.ui)

        val favListener = object : BaseObserver<GuideResponse>(view, false, isSilent = false) {
            override fun handleData(response: GuideResponse?) {
                // If the response fails or has no data, favoriteTransactions stays empty and the
                // next attach requests it again.
                if (response != null && response.isSuccess && response.data != null) {
                    favoriteTransactions = response.data?.markups!!
                    view?.showFavoriteTransactions(response.data?.markups!!)
                }
            }
        }

        getMarkup.subscribe(favListener)
        // Adding the observer to compositeDisposable lets it be disposed along with the
        // presenter's other subscriptions.
        compositeDisposable.add(favListener)
    }

    private fun loadSavedBills() = if (!dataManager.isBillEnabled) Unit else {
        val userBills = dataManager.getUserBills()
                .subscribeOn(schedulerProvider.io).observeOn(schedulerProvider.ui)
        val savedBillListener = object : BaseObserver<BillListResponse>(view, isSilent = false) {
            override fun handleData(data: BillListResponse?) {
                if (data?.data?.bills != null) {
                    savedBills.addAll(data.data?.bills!!)
                    savedBillsLoaded = true
                    notifyIfLoaded()
                }
            }
        }
        userBills.subscribe(savedBillListener)
        compositeDisposable.add(savedBillListener)
    }

    private fun loadCardItems() = if (!dataManager.isBillEnabled) Unit else {
        val generalInsurances = dataManager.getGeneralInsurances()
                .subscribeOn(schedulerProvider.io).observeOn(schedulerProvider.ui)

        val savedBillsObserver = object : BaseObserver<CardItemsResponse>(view, isSilent = false) {
            override fun handleData(data: CardItemsResponse?) {
                if (data != null && data.isSuccess && data.data != null) {
                    // A successful response without receipts still counts as loaded and adds
                    // nothing.
                    cardItems.addAll(data.data?.receipts ?: arrayListOf())
                    cardItemsLoaded = true
                    notifyIfLoaded()
                }
            }
        }
        generalInsurances.subscribe(savedBillsObserver)
        compositeDisposable.add(savedBillsObserver)
    }

    /**
     * Reads the cards straight from the repository without a scheduler, so this flag is set during
     * onAttach itself, unlike the three network loads.
     */
    private fun loadDebitCards(refresh: Boolean) {
        debitCards.addAll(dataManager.getCards(refresh))
        debitCardsLoaded = true
        notifyIfLoaded()
    }

    private fun loadTransactions() = if (!dataManager.isBillEnabled) Unit else {
        val shortcuts = dataManager.getShortcuts()
                .subscribeOn(schedulerProvider.io).observeOn(schedulerProvider.ui)

        val userListener = object : BaseObserver<TransactionsResponse>(view, false, isSilent = true) {
            override fun handleData(data: TransactionsResponse?) {
                // An accepted list goes into the buffer and is also sent to the view at once
                // through showTransactionList, before the combined render.
                if (data != null && data.success && data.data != null) {

                    if (data.data?.transactions?.size!! >= 0) {
                        transactions.addAll(data.data?.transactions!!)
                        view?.showTransactionList(data.data?.transactions!!)
                        transactionsLoaded = true
                        notifyIfLoaded()
                    }
                }
            }
        }

        shortcuts.subscribe(userListener)
        compositeDisposable.add(userListener)
    }

    /**
     * Deletes the shortcut by the transaction's identifier. On success the view is told of the
     * cancellation; otherwise the response is logged as JSON and the view gets no callback.
     */
    override fun cancelTransaction(transaction: Transaction) {

        view?.showRetry()
        val userInfoObservable = dataManager.deleteShortcut(transaction.identifier)
                .subscribeOn(schedulerProvider.io).observeOn(schedulerProvider.ui)

        val busListener = object : BaseObserver<TransactionsResponse>(view) {
            override fun handleData(result: TransactionsResponse?) {

                if (result != null && result.success)
                    view?.onTransactionCancelled(transaction)
                else Logger.log("CallbackWrapper result = " + Gson().toJson(result))
            }
        }
        userInfoObservable.subscribe(busListener)
        compositeDisposable.add(busListener)
    }

    /**
     * Flags and buffers are cleared before any load starts. Without this, flags left true by an
     * earlier attach would let loadDebitCards render at once, mixing old and new lists.
     */
    override fun onAttach() {

        transactionsLoaded = false
        savedBillsLoaded = false
        cardItemsLoaded = false
        debitCardsLoaded = false
        transactions.clear()
        savedBills.clear()
        cardItems.clear()
        debitCards.clear()

        // With bills disabled, every load is skipped and the empty state is shown at once.
        if (!dataManager.isBillEnabled) {
            view?.showEmpty()
            view?.showEmptyState()
            return
        }

        view?.showContent()
        view?.showRetry()

        if (favoriteTransactions.isEmpty()) loadFavoriteTransactions()
        else view?.showFavoriteTransactions(favoriteTransactions)
        loadTransactions()
        loadCardItems()
        loadSavedBills()
        loadDebitCards(true)
    }

    /**
     * Deletes the saved bill by its identifier through deleteUserBill. Every handled response
     * shows the bill_deleted message, and a non-null bill list from it goes to showSavedBills. The
     * savedBills buffer is not updated.
     */
    override fun refreshSavedBill(position: Int, savedBill: SavedBill) {
        view?.showRetry()
        val userInfoObservable = dataManager.deleteUserBill(savedBill.identifier)
                .subscribeOn(schedulerProvider.io).observeOn(schedulerProvider.ui)

        val busListener = object : BaseObserver<BillListResponse>(view) {
            override fun handleData(result: BillListResponse?) {
                view?.showMessageRes(R.string.bill_deleted)
                if (result?.data?.bills != null) view?.showSavedBills(result.data?.bills!!)
            }
        }
        userInfoObservable.subscribe(busListener)
        compositeDisposable.add(busListener)
    }
}
