package app.ui.moneytransfer.presenter

import app.base.presenter.MvpPresenter
import app.data.model.moneytransfer.MoneyTransferInitiateRequest
import app.ui.debitcard.list.DebitCardsView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

interface MoneyTransferMvpPresenter<V : DebitCardsView> : MvpPresenter<V> {

    fun loadTransactions()

    fun removeDebitCard(debitCard: DebitCard)

    /**
     * Shows the saved cards again, e.g. after a card was added.
     */
    fun refresh()

    /**
     * Starts a transfer; on success the view receives the returned card info.
     */
    fun initiateTransfer(moneyTransferInitiateRequest: MoneyTransferInitiateRequest)

}
