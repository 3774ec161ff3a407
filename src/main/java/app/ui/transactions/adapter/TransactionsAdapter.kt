/*
 * Feeds a RecyclerView with transactions plus an optional trailing loading row that drives paging.
 * A row's view type is read from its quantity field: 1 is a transaction row and 2 is the loading
 * placeholder. Binding the placeholder near the end of the list calls LoadMoreListener.onLoadMore.
 * The page's owner then appends results with addItems and manages the placeholder with
 * addLoadingItem and removeLoadingItem.
 */
package app.ui.transactions.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import app.persian.utils.Logger
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.useful.TransactionView
import app.ui.transactions.FirstAnimationListener
import app.ui.transactions.SecondAnimationListener

class TransactionsAdapter(val items: ArrayList<Transaction>, val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val ITEM = 1
        private const val LOADING = 2
    }

    var listener: LoadMoreListener? = null

    /**
     * Returns the same list the adapter renders, so changes through it bypass the notify calls.
     */
    val transactions: ArrayList<Transaction>
        get() = items

    /**
     * Returns null for positions at or past the end.
     */
    fun getTransaction(position: Int): Transaction? {
        return if (items.size > position) items[position] else null
    }

    fun setLoadMoreListener(loadMoreListener: LoadMoreListener) {
        listener = loadMoreListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type comes straight from quantity, so only items whose quantity equals ITEM render
        // as transactions.
        return items[position].quantity
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (getItemViewType(position) == ITEM) {
            (holder as TransactionViewHolder).transactionView.bindTransaction(items[position])
        } else {
            // These animations get listeners but are not attached to any view here.
            val animShow = AnimationUtils
                .loadAnimation(
                    context,
                    R.anim.fade_in_left
                )
            val animShowError = AnimationUtils
                .loadAnimation(
                    context,
                    R.anim.fade_in_right
                )

            val animHide = AnimationUtils
                .loadAnimation(
                    context,
                    R.anim.slide_in_left
                )

            animShow.setAnimationListener(FirstAnimationListener())
            animShowError.setAnimationListener(SecondAnimationListener())

            // Ask for the next page when the loading row is close to the end
            if (itemCount - position < 3) {
                listener?.onLoadMore()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // Every type other than ITEM gets the loading layout; transaction rows are built in code
        // rather than inflated.
        if (viewType == ITEM) {
            val view = TransactionView(context)
            return TransactionViewHolder(view)
        }
        else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_row_loading, parent, false)
            return LoadingViewHolder(view)
        }
    }

    fun addItems(data: ArrayList<Transaction>) {
        // The trailing placeholder is removed only once the list holds more than 10 items before
        // the new data is appended.
        if(items.size > 10) removeLoadingItem()

        items.addAll(data)
        notifyDataSetChanged()
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class TransactionViewHolder(itemView: TransactionView) : RecyclerView.ViewHolder(itemView) {
        val transactionView: TransactionView

        init {
            transactionView = itemView
        }
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun removeLoadingItem() {

        Logger.log("transactions: removeLoading(${items.size})")
        if(items.size > 0) {
            // Removes only a trailing placeholder. Example: with 11 items and loading at index 10,
            // size drops to 10 after removeAt, which is the removed position passed to
            // notifyItemRemoved.
            if (items[items.size - 1].quantity == LOADING) {
                items.removeAt(items.size - 1)
                Logger.log("transactions: removeLoading2(${items.size})")
                notifyItemRemoved(items.size)
            }
        }
    }

    fun addLoadingItem() {
        // Expects a non-empty list, and adds a placeholder only if the last item is not one
        // already, so at most one trails the list.
        if(items[items.size - 1].quantity != LOADING) {
            val transaction = Transaction()
            transaction.quantity = LOADING
            items.add(transaction)
            notifyItemInserted(items.size - 1)
        }
    }

    interface LoadMoreListener {
        fun onLoadMore()
    }
}
