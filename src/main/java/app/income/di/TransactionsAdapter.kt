package app.income.di

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recurrent.user.WalletItem
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.WalletItemView

/**
 * The wallet movements of the income screens (EarnIncomeFragment's latest incomes,
 * UserIncomeInfoActivity's pages), one WalletItemView a row. A WalletItem's status is its view
 * type: ITEM (1) a movement, LOADING (2) the loading row at the end while more pages may come.
 * items is the caller's own list, kept by reference.
 */
class TransactionsAdapter(val items: ArrayList<WalletItem>, val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM = 1
        private const val LOADING = 2
    }

    /**
     * The screen that pages the list: its paging state, and onLoadMore for the next page, asked
     * for when the loading row is bound near the end.
     */
    interface OnLoadMoreListener {
        var currentPage: Int
        var isLastPage: Boolean
        var isLoading: Boolean
        fun onLoadMore()
    }

    private var listener: OnLoadMoreListener? = null

    fun setListener(listener: OnLoadMoreListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].status
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any viewType other than ITEM inflates the loading layout.
        return if (viewType == ITEM) {
            WalletItemViewHolder(WalletItemView(context))
        } else {
            LoadingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_row_loading, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == ITEM) {
            val item = items[position]
            (holder as WalletItemViewHolder).walletItemView.run {
                resetViews()
                // The amount is in rials and shown in toman.
                setValues(
                    item.info?.persianDescription ?: item.transaction?.typeName?.persian ?: "",
                    item.getTransactionDescription(),
                    item.getFormattedIssuedAt(),
                    (item.info?.amountRial ?: 0) / 10,
                    item.getIconResId(),
                    item.getColorResId()
                )
            }
        } else if (itemCount - position < 3) {
            // The loading row is close to the end: the next page is asked for.
            listener?.onLoadMore()
        }
    }

    fun addItems(data: ArrayList<WalletItem>) {
        removeLoadingItem()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun removeLoadingItem() {
        // Only a last item that is the loading row is removed.
        if (items.isNotEmpty() && items[items.size - 1].status == LOADING) {
            items.removeAt(items.size - 1)
            notifyItemRemoved(items.size)
        }
    }

    fun addLoadingItem() {
        // A second loading row is never appended.
        if (items.isEmpty() || items[items.size - 1].status != LOADING) {
            items.add(WalletItem().apply { status = LOADING })
            notifyItemInserted(items.size - 1)
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class WalletItemViewHolder(val walletItemView: WalletItemView) : RecyclerView.ViewHolder(walletItemView)
}
