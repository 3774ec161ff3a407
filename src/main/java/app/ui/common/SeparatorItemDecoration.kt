/*
 * Draws a divider drawable under each visible RecyclerView child on the parent's canvas. Each line
 * spans the parent's horizontal padding box, shortened by endInset on the right. The class has no
 * getItemOffsets override, so no space is reserved, and the line overlaps whatever lies just below
 * each child.
 */
package app.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import app.persian.utils.DialogUtils
import app.persian.utils.ResourceUtils

class SeparatorItemDecoration(context: Context, endSpaceDp: Float) : RecyclerView.ItemDecoration() {

    private val divider: Drawable? = ResourceUtils.getDrawable(context, R.drawable.divider_drawable)
    private val endInset: Int = DialogUtils.dpToPx(endSpaceDp)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val params = child.layoutParams as RecyclerView.LayoutParams

            // For example, a child bottom of 200 with a bottom margin of 8 and a drawable height
            // of 1 gives a divider from 208 to 209.
            val top = child.bottom + params.bottomMargin
            val bottom = top + (divider?.intrinsicHeight ?: 0)

            // Only the right end is inset: with a width of 1080, no right padding and an endInset
            // of 32, the line ends at 1048.
            divider?.setBounds(left, top, right - endInset, bottom)
            divider?.draw(c)
        }
    }
}
