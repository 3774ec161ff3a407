/*
 * Declares the presenter call that starts a card transfer with optional source card, destination
 * card and description.
 */
package app.ui.transfer.card

import app.base.presenter.MvpPresenter
import app.di.moneytransfer.MoneyTransferView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

interface TransferPresenter<V : MoneyTransferView> : MvpPresenter<V> {

    fun submitTransfer(sourceCard: DebitCard?, destinationCard: DebitCard?, description: String?)

}
