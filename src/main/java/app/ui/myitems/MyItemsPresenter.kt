package app.ui.myitems

import app.base.presenter.MvpPresenter
import app.shortcuts.ui.TransactionsMvpView
import ir.mimelin.android.widget.MyItemsCardView

interface MyItemsPresenter<V : TransactionsMvpView> : MvpPresenter<V> {
    /**
     * Selects which item is served; the implementation needs this before any transaction loading.
     */
    fun setMyItem(myItem: MyItemsCardView.MyItem)
    fun loadFavoriteGuide()
    fun onItemClicked(data: MyItemsCardView.ListItem)
    fun loadTransactionsByIdentifier(identifier: String)
    fun loadFilteredTransactions()
    fun loadTransactions()

    /**
     * The recent card's "show all": the recent transactions of the item are loaded again.
     */
    fun loadTransactionsIfNeed()
}
