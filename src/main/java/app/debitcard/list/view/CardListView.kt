/*
 * Callbacks a card list screen receives: the full card list, and the row index of a removed card.
 */
package app.debitcard.list.view

import app.glide.PaymentView
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

interface CardListView : PaymentView {
    fun showCards(cards: List<DebitCard>)
    fun onCardRemoved(position: Int)
}
