/*
 * Keeps a list of DebitCard objects and shows each one through a DebitCardView built in code, so
 * no layout file is inflated. On every bind, the card at that position is wrapped in a new
 * CardRow, chosen by isOwnsTheCard, and passed to bindModel. Each mutator edits items first and
 * then sends the matching RecyclerView notification, which keeps getItemCount in step.
 */
package app.debitcard.list.view

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.debitcard.view.CardListFragment.CardRow
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.widget.DebitCardView

/**
 * The stored cards of one list, one DebitCardView each: the user's own cards as card rows,
 * the others as destination rows. Row clicks are read by the list's RecyclerItemTouchListener.
 */
class CardListAdapter(
    val items: ArrayList<DebitCard>,
    private val context: Context
) : RecyclerView.Adapter<CardListAdapter.CardViewHolder>() {

    class CardViewHolder(val cardView: DebitCardView) : RecyclerView.ViewHolder(cardView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val cardView = DebitCardView(context)
        cardView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return CardViewHolder(cardView)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = items[position]
        val row = if (card.isOwnsTheCard) {
            CardRow.DebitCardRow().apply { this.card = card }
        } else {
            CardRow.DestinationCardRow().apply { this.card = card }
        }
        holder.cardView.bindModel(row)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns null instead of throwing for a position outside items, such as -1
     * (RecyclerView.NO_POSITION).
     */
    fun getItem(position: Int): DebitCard? = items.getOrNull(position)

    /**
     * Appends to what items already holds, so calling it twice with the same cards shows each card
     * twice unless clear runs in between.
     */
    fun setItems(cards: List<DebitCard>) {
        items.addAll(cards)
        notifyDataSetChanged()
    }

    fun addItem(card: DebitCard) {
        items.add(card)
        notifyItemInserted(items.lastIndex)
    }

    /**
     * The position must lie inside items, or ArrayList throws IndexOutOfBoundsException before any
     * notification is sent.
     */
    fun updateItem(card: DebitCard, position: Int) {
        items[position] = card
        notifyItemChanged(position)
    }

    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }
}
