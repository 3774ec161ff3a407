/*
 * Shows one flat list built from two section lists, each replaced on its own, and rebuilds the
 * whole list on every change. The items list passed to the constructor is shared: refreshItems
 * empties it and refills it with the transaction rows followed by the data rows, so the caller's
 * list always holds the combined rows after an update. Divider and spacer rows get plain views.
 * Every other row gets a QuickAccessItemView bound to the row's item view model. Header rows are
 * shown but never wired to listeners; every other row resolves its position only when it is
 * tapped.
 */
package ir.mimelin.android.ui.vitrin.view.debitcard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R
import ir.mimelin.android.ui.vitrin.view.my_haftadsi.MyHaftadsiFragment.QuickAccessItemView
import ir.mimelin.android.ui.vitrin.view.my_haftadsi.MyHaftadsiFragment.Row

/**
 * The list of MyHaftadsiFragment: the favourite transactions section first, then the saved bills,
 * insurances and debit cards. Each section is replaced on its own (updateTransactionRows,
 * updateRows); the rows given are copied, so the caller may reuse its list.
 *
 * Model rows are QuickAccessItemViews. A tap on a row goes to the row click listener; a tap on the
 * row's left icon (remove, add or help) goes to the row long-click listener.
 */
class MyHaftadsiAdapter(
    private val items: ArrayList<Row>,
    private val context: Context
) : RecyclerView.Adapter<MyHaftadsiAdapter.ViewHolder>() {

    /**
     * In items these rows always come before dataRows, whichever update ran last.
     */
    private val transactionRows = ArrayList<Row>()
    private val dataRows = ArrayList<Row>()

    /**
     * Runs before onRowClickListener on each row tap; its id comes from getItemId, which this
     * adapter leaves at RecyclerView's default.
     */
    private var onItemClickListener: ((adapter: MyHaftadsiAdapter, view: View, position: Int, id: Long) -> Unit)? = null
    private var onRowClickListener: ((position: Int, row: Row) -> Unit)? = null
    private var onRowLongClickListener: ((position: Int, row: Row) -> Unit)? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnItemClickListener(listener: (adapter: MyHaftadsiAdapter, view: View, position: Int, id: Long) -> Unit) {
        onItemClickListener = listener
    }

    fun setOnRowClickListener(listener: (position: Int, row: Row) -> Unit) {
        onRowClickListener = listener
    }

    fun setOnRowLongClickListener(listener: (position: Int, row: Row) -> Unit) {
        onRowLongClickListener = listener
    }

    /**
     * Replaces the favourite transactions section.
     */
    fun updateTransactionRows(rows: List<Row>) {
        transactionRows.clear()
        transactionRows.addAll(rows)
        refreshItems()
    }

    /**
     * Replaces the bills, insurances and cards section.
     */
    fun updateRows(rows: List<Row>) {
        dataRows.clear()
        dataRows.addAll(rows)
        refreshItems()
    }

    /**
     * With 3 transaction rows and 5 data rows, items holds 8 rows, with the transactions at
     * positions 0–2. notifyDataSetChanged redraws every row, because the positions of all of them
     * may have shifted.
     */
    private fun refreshItems() {
        items.clear()
        items.addAll(transactionRows)
        items.addAll(dataRows)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Headers get their own type even though they use the same view class as ordinary rows, so a
     * header holder is never reused for a clickable row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Row.DividerRow -> TYPE_DIVIDER
            is Row.SpacerRow -> TYPE_SPACER
            is Row.HeaderRow -> TYPE_HEADER
            else -> TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = when (viewType) {
            TYPE_DIVIDER -> View(context).apply {
                setBackgroundColor(ResourceUtils.getColor(context, R.color.gray))
                // The divider is 1 pixel high, not 1 dp.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            }
            TYPE_SPACER -> View(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dp(8))
            }
            else -> QuickAccessItemView(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = items[position]
        // Divider and spacer views are plain Views, so the cast fails and binding stops here; a
        // row without a model also stops here.
        val view = holder.itemView as? QuickAccessItemView ?: return
        view.bind(modelOf(row) ?: return)
        // Headers return before any listener is set, so tapping them does nothing.
        if (row is Row.HeaderRow) {
            view.setIsClickable(false)
            return
        }
        view.setIsClickable(true)
        view.setOnItemClickListener {
            // The position is read when the row is tapped, not when it is bound, because rows move
            // with each refresh. RecyclerView reports NO_POSITION after notifyDataSetChanged until
            // the next layout, and in that case the tap is ignored.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener?.invoke(this, view, adapterPosition, getItemId(adapterPosition))
                onRowClickListener?.invoke(adapterPosition, items[adapterPosition])
            }
        }
        view.setOnRemoveClickListener {
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                onRowLongClickListener?.invoke(adapterPosition, items[adapterPosition])
            }
        }
    }

    /**
     * Only divider and spacer rows map to null, which leaves their views unbound.
     */
    private fun modelOf(row: Row) = when (row) {
        is Row.HeaderRow -> row.itemViewModel
        is Row.SavedBillRow -> row.itemViewModel
        is Row.InsuranceRow -> row.itemViewModel
        is Row.TransactionRow -> row.itemViewModel
        is Row.DebitCardRow -> row.itemViewModel
        is Row.AddBillRow -> row.itemViewModel
        is Row.AddCardRow -> row.itemViewModel
        is Row.EmptyFavoritesRow -> row.itemViewModel
        is Row.DividerRow, is Row.SpacerRow -> null
    }

    /**
     * TYPE_ITEM and TYPE_HEADER both fall into onCreateViewHolder's else branch.
     */
    private companion object {
        const val TYPE_ITEM = 0
        const val TYPE_HEADER = 1
        const val TYPE_DIVIDER = 2
        const val TYPE_SPACER = 3
    }
}
