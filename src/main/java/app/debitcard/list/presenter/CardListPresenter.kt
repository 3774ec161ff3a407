/*
 * Contract for a card list presenter: loading cards filtered by ownership, and removing one card
 * by its row position.
 */
package app.debitcard.list.presenter

import app.base.presenter.MvpPresenter
import app.debitcard.list.view.CardListView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

interface CardListPresenter<V : CardListView> : MvpPresenter<V> {
    fun loadCards(ownsTheCard: Boolean)
    fun removeCard(debitCard: DebitCard, position: Int)
}
