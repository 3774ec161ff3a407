package app.di.subcategories

import app.glide.PaymentView
import app.recurrent.user.TransactionListResponse2

/**
 * Screen contract for a transaction list, adding an empty state to PaymentView.
 */
interface TransactionListView : PaymentView {
    fun showTransactions(transactions: List<TransactionListResponse2.ReferredPerson?>)
    fun showEmptyState()
}
