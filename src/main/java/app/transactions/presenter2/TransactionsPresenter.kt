/*
 * Presenter contract for a transaction list view, covering paged loading by ReferenceType and
 * deletion by a nullable identifier.
 */
package app.transactions.presenter2

import app.base.presenter.MvpPresenter
import app.di.subcategories.TransactionListView
import app.persian.utils.ReferenceType

interface TransactionsPresenter<V : TransactionListView> : MvpPresenter<V> {
  fun deleteTransaction(identifier: String?)
  fun loadTransactions(page: Int, type: ReferenceType)
}
