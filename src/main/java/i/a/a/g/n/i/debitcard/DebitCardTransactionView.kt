/*
 * Screen contract driven by the debit card presenter: switching between content and empty state,
 * confirming a cancelled transaction or removed card, and rendering bills, insurance items, cards,
 * favorites and transactions.
 */
package i.a.a.g.n.i.debitcard

import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import app.bill.saved.SavedBill
import app.bill.guide.GuideResponse
import insurance.model.MyInsuranceItem
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.glide.PaymentView

interface DebitCardTransactionView : PaymentView {

    fun showContent()

    fun onTransactionCancelled(transaction: Transaction)

    fun onDebitCardRemoved(debitCard: DebitCard)

    fun showEmptyState()

    fun showSavedBills(savedBills: ArrayList<SavedBill>)

    /**
     * Gets the combined result once all four loads finish, while transactions arrive separately
     * through showTransactionList.
     */
    fun showData(savedBills: ArrayList<SavedBill>,
                 cardItems: ArrayList<MyInsuranceItem>,
                 debitCards: List<DebitCard>)

    fun showFavoriteTransactions(favoriteTransactions: ArrayList<GuideResponse.Markup>)

    fun showTransactionList(transactions: ArrayList<Transaction>)
}
