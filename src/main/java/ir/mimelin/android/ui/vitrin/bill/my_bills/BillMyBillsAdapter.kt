/*
 * Turns a flat list of ListRow values into RecyclerView rows. getItemViewType maps each kind to a
 * type number, onCreateViewHolder builds a BillItemView or a plain spacer or divider view for it,
 * and onBindViewHolder fills only headers and bills. Click callbacks are stored once and read at
 * tap time.
 */
package ir.mimelin.android.ui.vitrin.bill.my_bills

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R

/**
 * The rows of BillMyBillsFragment: group headers and saved bills (both BillItemView), spacers
 * below the headers and dividers after each group. A tap on a bill goes to the bill-click
 * listener, a tap on its menu icon to the remove listener, each with the row's position.
 */
class BillMyBillsAdapter(
    private val rows: ArrayList<BillMyBillsFragment.ListRow>,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until set; taps before that do nothing.
     */
    private var onBillClick: ((Int, BillMyBillsFragment.ListRow.BillRow) -> Unit)? = null
    private var onBillRemove: ((Int, BillMyBillsFragment.ListRow.BillRow) -> Unit)? = null

    private class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setOnBillClick(listener: (Int, BillMyBillsFragment.ListRow.BillRow) -> Unit) {
        onBillClick = listener
    }

    fun setOnBillRemove(listener: (Int, BillMyBillsFragment.ListRow.BillRow) -> Unit) {
        onBillRemove = listener
    }

    /**
     * Replaces every row; the list is copied, so the caller may clear its own later.
     */
    fun setRows(newRows: ArrayList<BillMyBillsFragment.ListRow>) {
        // rows is the constructor's list itself, so this also rewrites that list; passing that
        // same list here would empty it before the copy.
        rows.clear()
        rows.addAll(newRows)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    /**
     * No else branch: the when covers all four kinds, so a new ListRow kind needs a branch here,
     * while onCreateViewHolder would draw it as a divider.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is BillMyBillsFragment.ListRow.HeaderRow -> TYPE_HEADER
        is BillMyBillsFragment.ListRow.BillRow -> TYPE_BILL
        BillMyBillsFragment.ListRow.SpacerRow -> TYPE_SPACER
        BillMyBillsFragment.ListRow.DividerRow -> TYPE_DIVIDER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = when (viewType) {
            TYPE_HEADER, TYPE_BILL -> BillMyBillsFragment.BillItemView(context)
            TYPE_SPACER -> View(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(8))
            }
            else -> View(context).apply {
                // Any type other than header, bill or spacer becomes a 1dp divider-colored line.
                setBackgroundColor(ResourceUtils.getColor(context, R.color.divider))
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(1))
            }
        }
        // BillItemView is built with a context only, so it gets full-width, wrap-content params
        // here before RecyclerView measures it.
        if (view is BillMyBillsFragment.BillItemView) {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return RowHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val row = rows[position]) {
            is BillMyBillsFragment.ListRow.HeaderRow -> (view as BillMyBillsFragment.BillItemView).apply {
                bind(row.itemViewModel)
                // Headers reuse the bill view but are made unclickable and get no listeners.
                setIsClickable(false)
            }
            is BillMyBillsFragment.ListRow.BillRow -> (view as BillMyBillsFragment.BillItemView).apply {
                bind(row.itemViewModel)
                setIsClickable(true)
                // adapterPosition is read at tap time, so it reflects moves since binding and is
                // RecyclerView.NO_POSITION if the row is gone.
                setOnItemClickListener { onBillClick?.invoke(holder.adapterPosition, row) }
                setOnRemoveClickListener { onBillRemove?.invoke(holder.adapterPosition, row) }
            }
            else -> {
            }
        }
    }

    companion object {
        /**
         * Header and bill build the same view class, but separate types keep their recycled views
         * in separate pools.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_BILL = 1
        private const val TYPE_SPACER = 2
        private const val TYPE_DIVIDER = 3
    }
}
