package app.ui.common

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.persian.utils.ResourceUtils
import ir.mimelin.android.widget.RadioThumb
import transaction.amount.AmountItem

/**
 * A grid of choice chips (amounts, charge types, SIM types, filter values), one RadioThumb per
 * [AmountItem]. At most one item is selected; a tap selects it and tells the listener.
 */
class AmountAdapter(items: ArrayList<AmountItem>, private val context: Context) :
    RecyclerView.Adapter<AmountAdapter.AmountViewHolder>() {

    /**
     * The selection callbacks. The screens name them differently; each one's default forwards to
     * the next (onAmountSelected, onItemSelected, onSimTypeChecked), so a listener overrides the
     * one it uses. [withHand] is true for a tap.
     */
    interface AmountSelectListener {
        fun onAmountSelected(position: Int, withHand: Boolean) = onItemSelected(position, withHand)

        fun onItemSelected(index: Int, isUserAction: Boolean = false) = onSimTypeChecked(index, true)

        fun onSimTypeChecked(position: Int, isChecked: Boolean) {}
    }

    class AmountViewHolder(val thumb: RadioThumb) : RecyclerView.ViewHolder(thumb)

    private val itemList: ArrayList<AmountItem> = items
    private var listener: AmountSelectListener? = null

    /** The adapter's own list; changes show after notifyDataSetChanged(). */
    val items: ArrayList<AmountItem>
        @JvmName("itemList") get() = itemList

    fun getItems(): ArrayList<AmountItem> = itemList

    /** The selected item, or null. */
    val selected: AmountItem?
        get() = itemList.firstOrNull { it.isChecked() }

    val selectedItem: AmountItem?
        @JvmName("selectedItemValue") get() = selected

    fun getSelectedItem(): AmountItem? = selected

    fun setItems(items: List<AmountItem>) {
        itemList.clear()
        itemList.addAll(items)
        notifyDataSetChanged()
    }

    fun addItem(item: AmountItem) {
        itemList.add(item)
        notifyItemInserted(itemList.size - 1)
    }

    fun clearItems() {
        itemList.clear()
        notifyDataSetChanged()
    }

    fun clear() = clearItems()

    fun setAmountSelectListener(listener: AmountSelectListener?) {
        this.listener = listener
    }

    fun setListener(listener: AmountSelectListener?) = setAmountSelectListener(listener)

    fun setSelectListener(listener: AmountSelectListener?) = setAmountSelectListener(listener)

    /** Selects the item at [position] (the others are unselected) without telling the listener. */
    fun select(position: Int) {
        itemList.forEachIndexed { index, item -> item.setChecked(index == position) }
        notifyDataSetChanged()
    }

    fun selectPosition(position: Int) = select(position)

    fun setSelectedPosition(position: Int) = select(position)

    fun setSelected(position: Int) = select(position)

    /** The fill colour of the selected chip (a colour resource); 0 keeps each item's own. */
    private var selectedColorRes: Int = 0

    fun setSelectedColorRes(colorRes: Int) {
        selectedColorRes = colorRes
        notifyDataSetChanged()
    }

    /** Unselects every item. */
    fun clearSelection() {
        itemList.forEach { it.setChecked(false) }
        notifyDataSetChanged()
    }

    fun deselect() = clearSelection()

    override fun getItemCount(): Int = itemList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AmountViewHolder {
        val thumb = RadioThumb(context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            ).apply {
                val margin = ResourceUtils.dp(4)
                setMargins(margin, margin, margin, margin)
            }
        }
        return AmountViewHolder(thumb)
    }

    override fun onBindViewHolder(holder: AmountViewHolder, position: Int) {
        if (selectedColorRes != 0) itemList[position].setColorRes(selectedColorRes)
        holder.thumb.setModel(itemList[position])
        holder.thumb.setOnClickListener {
            val index = holder.adapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            select(index)
            listener?.onAmountSelected(index, true)
        }
    }
}
