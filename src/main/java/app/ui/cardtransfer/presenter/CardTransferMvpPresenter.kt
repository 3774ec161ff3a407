/*
 * Declares the four operations a card-transfer presenter offers its view: checking the source and
 * destination cards, and starting and completing a transfer, each keyed by an identifier except
 * initiation.
 */
package app.ui.cardtransfer.presenter

import app.base.presenter.MvpPresenter
import app.data.model.moneytransfer.MoneyTransferFinalizeRequest
import app.data.model.moneytransfer.MoneyTransferInitiateRequest
import app.ui.cardtransfer.view.CardTransferMvpView

interface CardTransferMvpPresenter<V : CardTransferMvpView> : MvpPresenter<V> {

    fun verifySourceCard(identifier:String,sourceCardNumber: String)

    fun verifyDestinationCard(identifier:String,destinationCardNumber: String)

    fun finalizeTransfer(identifier:String,moneyTransferFinalizeRequest: MoneyTransferFinalizeRequest)

    fun initiateTransfer(moneyTransferInitiateRequest: MoneyTransferInitiateRequest)

}
