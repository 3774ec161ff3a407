package app.di.withdrawal

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.bottomsheet.ListItemModel
import ir.mimelin.android.widget.ListItemView

/**
 * The rows of the IBAN (sheba) chooser of the withdrawal screens, one ListItemView per
 * [ListItemModel]: the user's IBANs and, last, the row that adds one. Taps are taken by the
 * screen's RecyclerItemTouchListener.
 */
class ShebaAdapter(items: ArrayList<ListItemModel>, private val context: Context) :
    RecyclerView.Adapter<ShebaAdapter.ShebaViewHolder>() {

    class ShebaViewHolder(val row: ListItemView) : RecyclerView.ViewHolder(row)

    private val itemList: ArrayList<ListItemModel> = items

    /**
     * Replaces the rows with [items].
     */
    fun setItems(items: ArrayList<ListItemModel>) {
        // The screen may hand in the adapter's own list; copy before clearing it.
        val newItems = ArrayList(items)
        itemList.clear()
        itemList.addAll(newItems)
        notifyDataSetChanged()
    }

    fun updateItems(items: ArrayList<ListItemModel>) = setItems(items)

    override fun getItemCount(): Int = itemList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShebaViewHolder =
        ShebaViewHolder(ListItemView(context))

    override fun onBindViewHolder(holder: ShebaViewHolder, position: Int) {
        holder.row.bind(itemList[position])
    }
}
