package app.ui.common

import android.view.View

/** Taps on the rows of a list (see RecyclerItemTouchListener). */
interface RecyclerItemClickListener {
    fun onItemClick(view: View, position: Int) = onItemClicked(view, position)

    fun onItemClicked(view: View, position: Int) {}

    fun onItemLongClick(view: View, position: Int) = onItemLongClicked(view, position)

    fun onItemLongClicked(view: View, position: Int) {}
}
