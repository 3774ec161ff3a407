/*
 * Declares what a debit-card list screen must show beyond PaymentView: the card list, transaction
 * items and the data of a successful initiate response for confirmation.
 */
package app.ui.debitcard.list

import app.data.model.moneytransfer.MoneyTransferInitiateResponse
import app.data.model.moneytransfer.TransactionsResponse
import app.glide.PaymentView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

interface DebitCardsView : PaymentView {

    fun showDebitCards(cards: ArrayList<DebitCard>)

    fun showTransactions(transactions: List<TransactionsResponse.TransactionItem>)

    /**
     * The data of a successful initiate response, for the confirmation sheet.
     */
    fun showCardInfo(data: MoneyTransferInitiateResponse.MoneyTransferInitiateData)

}
