/*
 * RecyclerView adapter for a paged transaction list where each item's sortOrder doubles as its
 * view type: 1 draws a TicketView, and any other value draws a loading row. addLoading appends a
 * placeholder with sortOrder 2, and removeLoading or addItems drops it. Binding a non-ticket row
 * near the end asks the registered listener for more data.
 */
package app.ui.transactions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import app.persian.utils.Logger
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.useful.TicketView

class TransactionAdapter(
        val items : ArrayList<Transaction>,
        private val context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Optional; when null, reaching the loading row requests nothing.
     */
    private var listener: OnLoadMoreListener? = null

    class TicketViewHolder(val ticketView: TicketView) : RecyclerView.ViewHolder(ticketView)

    fun getItem(position : Int) : Transaction? {
        /**
         * Positions at or past the end return null instead of throwing.
         */
        return if (items.size > position){
            items[position]
        } else {
            null
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun removeLoading(): Unit {
        Logger.log("transactions: removeLoading(" + items.size + ")")
        if (items.size > 0) {
            // Only a trailing placeholder is removed; a real transaction at the end is kept.
            if (items[items.size - 1].sortOrder == 2) {
                items.removeAt(items.size - 1)
                Logger.log("transactions: removeLoading2(" + items.size + ")")
                // After removal the size equals the removed index: five items with a trailing
                // placeholder become four, and position 4 is reported removed.
                notifyItemRemoved(items.size)
            }
        }
    }

    fun addLoading() {
        // View type 2 marks the loading row at the end of the list
        if (items.isEmpty() || items[items.size - 1].sortOrder != 2) {
            val transaction = Transaction()
            transaction.sortOrder = 2
            items.add(transaction)
            notifyItemInserted(items.size - 1)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].sortOrder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> (holder as TicketViewHolder).ticketView.bindTransaction(items[position])
            else -> {
                val hide = AnimationUtils.loadAnimation(context, R.anim.hide_inform)
                val show = AnimationUtils.loadAnimation(context, R.anim.show_inform)
                val reset = AnimationUtils.loadAnimation(context, R.anim.reset_inform)

                hide.setAnimationListener(FirstAnimationListener())
                show.setAnimationListener(SecondAnimationListener())
                // Fires when binding one of the last two positions: with 10 items, positions 8 and
                // 9 trigger it, and position 7 does not.
                if ((itemCount - position) < 3) {
                    listener?.onLoadMore()
                }
            }
        }
    }

    fun setOnLoadMoreListener(mListener: OnLoadMoreListener){
        this.listener = mListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> TicketViewHolder(TicketView(context))
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.row_loading, parent, false)
                LoadingViewHolder(view)
            }
        }
    }

    /**
     * Any trailing placeholder is removed before appending, and the whole list is refreshed rather
     * than just the inserted range.
     */
    fun addItems(data : ArrayList<Transaction>){
        var position = items.size
        removeLoading()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun clearItems(){
        items.clear()
        notifyDataSetChanged()
    }

    interface OnLoadMoreListener{
        fun onLoadMore()
    }
}
