/*
 * Declares the presenter call that loads one transactions page for given filters.
 */
package app.ui.transactions.presenter

import app.base.presenter.MvpPresenter
import app.ui.transactions.adapter.TransactionsView

interface TransactionsPresenter<V : TransactionsView> : MvpPresenter<V> {
    fun loadTransactions(data: Map<String, Boolean>, page:Int)
}
