/*
 * Callbacks a card-transfer presenter uses to report back: finalized transfer results, a
 * source-card reply, initiation data, and an error body that may be null.
 */
package app.ui.cardtransfer.view

import app.glide.PaymentView
import app.data.model.ErrorResponse
import app.data.model.moneytransfer.MoneyTransferInitiateResponse
import app.data.model.moneytransfer.MoneyTransferResult

interface CardTransferMvpView : PaymentView {

    fun showTransferResult(moneyTransferResult: MoneyTransferResult)

    fun onTransferSuccess()

    fun showInitiateResult(initiateData: MoneyTransferInitiateResponse.MoneyTransferInitiateData)

    fun showTransferError(errorResponse: ErrorResponse?)
}
