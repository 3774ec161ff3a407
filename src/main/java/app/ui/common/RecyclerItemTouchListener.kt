/*
 * Turns touches on a RecyclerView's rows into RecyclerItemClickListener calls: each intercepted
 * event over a row goes to a gesture detector, a completed tap reports a click from
 * onInterceptTouchEvent, and a long press reports from the detector's callback.
 */
package app.ui.common

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** Turns single taps and long presses on the rows of [recyclerView] into [listener] calls. */
class RecyclerItemTouchListener(
    context: Context?,
    private val recyclerView: RecyclerView,
    private val listener: RecyclerItemClickListener
) : RecyclerView.SimpleOnItemTouchListener() {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true marks the tap as handled, which is what lets onInterceptTouchEvent report
        // the click.
        override fun onSingleTapUp(e: MotionEvent): Boolean = true

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return
            val position = recyclerView.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION) listener.onItemLongClick(child, position)
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            val position = rv.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION) listener.onItemClick(child, position)
        }
        // Never intercepts, so the rows and the scrolling still receive the touch.
        return false
    }
}
