/*
 * RecyclerView adapter that shows a mutable list of ListItemModel entries, inflating each from
 * list_item_shortcuts and binding it through a ListItemView. The list passed in is used directly.
 * addItems, clearItems and removeItem therefore change the caller's list and then notify the
 * RecyclerView.
 */
package app.di.shortcuts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.bottomsheet.ListItemModel
import ir.mimelin.android.R
import ir.mimelin.android.widget.ListItemView

class ShortcutAdapter(val items: ArrayList<ListItemModel>, private val context: Context) : RecyclerView.Adapter<ShortcutAdapter.ViewHolder>() {

  /**
   * Each model supplies its own view type, but onCreateViewHolder does not use viewType and
   * inflates the same layout for every type.
   */
  override fun getItemViewType(po: Int): Int = items[po].getItemRecyclerViewType()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
      LayoutInflater.from(context).inflate(R.layout.list_item_shortcuts, parent, false))

  override fun getItemCount(): Int = items.size

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.listItemView.bind(items[position])
  }

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val listItemView = itemView.findViewById<ListItemView>(R.id.liv).apply { isClickable = true }
  }

  fun addItems(data: ArrayList<ListItemModel>) {
    items.addAll(data)
    notifyDataSetChanged()
  }

  fun clearItems() {
    items.clear()
    notifyDataSetChanged()
  }

  fun removeItem(position: Int) {
    items.removeAt(position)
    notifyItemRemoved(position)
  }
}
