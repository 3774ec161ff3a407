package app.persian.core.ui.dialog.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.persian.core.ui.dialog.bottomsheet.VitrinItem
import app.persian.utils.loadImageFromUrl
import ir.mimelin.android.data.model.api.charity.Charity
import ir.mimelin.android.ui.useful.VitrinRowItemView

/**
 * The horizontal list of a showcase row: either its service items or its charities, one
 * VitrinRowItemView each. Four cells fill the row's width ([setParentWidth]); a tap goes to the
 * listener of the list's kind.
 */
class VitrinAdapter : RecyclerView.Adapter<VitrinAdapter.ViewHolder>() {

    class ViewHolder(val cell: VitrinRowItemView) : RecyclerView.ViewHolder(cell)

    private val items = ArrayList<VitrinItem>()
    private val charityItems = ArrayList<Charity>()
    private var parentWidth = -1
    private var onItemClick: ((VitrinItem) -> Unit)? = null
    private var onCharityItemClick: ((Charity) -> Unit)? = null

    fun setParentWidth(parentWidth: Int) {
        this.parentWidth = parentWidth
    }

    /** Shows [items] (and no charities). */
    fun setItems(items: ArrayList<VitrinItem>) {
        this.items.clear()
        this.items.addAll(items)
        charityItems.clear()
        notifyDataSetChanged()
    }

    /** Shows [items] (and no service items). */
    fun setCharityItems(items: ArrayList<Charity>) {
        charityItems.clear()
        charityItems.addAll(items)
        this.items.clear()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClick: (VitrinItem) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setOnCharityItemClickListener(onCharityItemClick: (Charity) -> Unit) {
        this.onCharityItemClick = onCharityItemClick
    }

    override fun getItemCount(): Int = items.size + charityItems.size

    override fun getItemViewType(position: Int): Int =
        if (position < items.size) TYPE_SERVICE else TYPE_CHARITY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val width = if (parentWidth > 0) parentWidth / CELLS_PER_ROW else RecyclerView.LayoutParams.WRAP_CONTENT
        val cell = VitrinRowItemView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        return ViewHolder(cell)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cell = holder.cell
        if (position < items.size) {
            val item = items[position]
            cell.setTitle(item.title)
            cell.setIcon(item.iconRes)
            cell.setIconColor(item.tintColor)
            cell.setIconBackColor(item.backgroundColor)
            cell.setIconTitleColor(item.colorRes)
            cell.setSoon(item.disabled)
            cell.setOnClickListener { onItemClick?.invoke(item) }
        } else {
            val charity = charityItems[position - items.size]
            cell.setTitle(charity.title ?: charity.name ?: "")
            cell.iconView.loadImageFromUrl(cell.context, charity.logoUrl)
            cell.setOnClickListener { onCharityItemClick?.invoke(charity) }
        }
    }

    private companion object {
        const val CELLS_PER_ROW = 4
        const val TYPE_SERVICE = 0
        const val TYPE_CHARITY = 1
    }
}
