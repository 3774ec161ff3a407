/*
 * Keeps a list of ListItemModel rows and shows each in a ListItemView built in code; each mutator
 * edits the list and then sends the narrowest notify call, and a row tap reaches one optional
 * listener as an adapter position.
 */
package app.di.numbers

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.bottomsheet.ListItemModel
import ir.mimelin.android.widget.ListItemView

/**
 * The rows of the numbers screen (saved and recently used numbers), one ListItemView per
 * [ListItemModel]. The screen keeps its own list of numbers at the same positions, so a tap hands
 * the listener the row's position.
 */
class NumbersAdapter(items: ArrayList<ListItemModel>, private val context: Context) :
    RecyclerView.Adapter<NumbersAdapter.NumberViewHolder>() {

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    class NumberViewHolder(val row: ListItemView) : RecyclerView.ViewHolder(row)

    /**
     * The caller's list is kept by reference, so edits made to it outside this adapter send no
     * notify call.
     */
    private val itemList: ArrayList<ListItemModel> = items
    private var listener: ItemClickListener? = null

    fun setItemClickListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    fun add(item: ListItemModel) {
        itemList.add(item)
        // The appended row's index is size - 1: a list of 3 rows grows to 4 and reports index 3.
        notifyItemInserted(itemList.size - 1)
    }

    fun addAll(items: ArrayList<ListItemModel>) {
        // Read before addAll so the range starts at the first new row: 3 rows plus 2 new ones
        // report start 3, count 2.
        val start = itemList.size
        itemList.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun clear() {
        itemList.clear()
        notifyDataSetChanged()
    }

    fun remove(position: Int) {
        itemList.removeAt(position)
        notifyItemRemoved(position)
    }

    fun update(item: ListItemModel, position: Int) {
        itemList[position] = item
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = itemList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumberViewHolder {
        val holder = NumberViewHolder(ListItemView(context))
        holder.row.setOnClickListener {
            // Read at tap time so it follows later inserts and removals; a NO_POSITION tap, on a
            // row being removed, is dropped.
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) listener?.onItemClick(position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: NumberViewHolder, position: Int) {
        holder.row.bind(itemList[position])
    }
}
