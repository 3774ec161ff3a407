package app.debitcard.ownership.presenter

import app.base.presenter.MvpPresenter
import app.debitcard.ownership.view.OwnershipView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

/**
 * Presenter for switching whether a debit card is marked as owned.
 */
interface OwnershipPresenter<V : OwnershipView> : MvpPresenter<V> {
    /**
     * owns is the card's state before the switch: true removes the card, false adds it.
     */
    fun updateOwnership(debitCard: DebitCard, owns: Boolean)

    /**
     * Called once the screen's views are set up: shows the saved user's name for the card.
     */
    fun onViewPrepared()
}
