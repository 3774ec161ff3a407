package app.ui.debitcard.list

import app.data.model.moneytransfer.MoneyTransferInitiateResponse
import app.data.model.moneytransfer.TransactionsResponse
import app.glide.PaymentView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

interface DebitCardsView : PaymentView {

    fun showDebitCards(cards: ArrayList<DebitCard>)

    fun showTransactions(transactions: List<TransactionsResponse.TransactionItem>)

    /**
     * data is nullable, so implementations must handle a card info response without content.
     */
    fun showCardInfo(data: MoneyTransferInitiateResponse.MoneyTransferInitiateData?)

}
