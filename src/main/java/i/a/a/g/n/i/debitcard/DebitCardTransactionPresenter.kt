/*
 * Presenter contract for the debit card and transaction screen: removing a card at a list
 * position, cancelling a transaction and acting on a saved bill.
 */
package i.a.a.g.n.i.debitcard

import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import app.bill.saved.SavedBill
import ir.mimelin.android.data.model.api.transaction.Transaction
import app.base.presenter.MvpPresenter

interface DebitCardTransactionPresenter<V : DebitCardTransactionView> : MvpPresenter<V> {

    fun removeDebitCard(debitCard: DebitCard, position: Int)

    override fun cancelTransaction(transaction: Transaction)

    fun refreshSavedBill(position: Int, savedBill: SavedBill)
}
