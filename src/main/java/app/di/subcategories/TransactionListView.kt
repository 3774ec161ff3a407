/*
 * Declares a payment view that shows referred people as transactions or an empty state.
 */
package app.di.subcategories

import app.glide.PaymentView
import app.recurrent.user.LatestInviteesResponse

interface TransactionListView : PaymentView {
    fun showTransactions(transactions: List<LatestInviteesResponse.ReferredPerson?>)
    fun showEmptyState()
}
