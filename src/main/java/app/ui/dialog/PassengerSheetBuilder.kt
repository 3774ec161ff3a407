/*
 * Builds a bottom sheet in code that lists passengers as price rows and header rows below a fixed
 * title. buildDialog adds the title as the layout's first child. addPassengers queues items, and
 * show clears earlier rows, rebuilds them from the queue and opens the dialog expanded. The type
 * number of each item decides which kind of row it becomes.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.persian.utils.ResourceUtils
import ir.mimelin.android.utils.setPaddings
import app.ui.bottomsheet.PassengerItem
import app.ui.common.LayoutParamsHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.PassengerPriceView
import org.jetbrains.anko.backgroundColor

class PassengerSheetBuilder(private val context: Context) {
    private var dialog: BottomSheetDialog? = null
    private var layout: LinearLayout? = null
    private var behavior: BottomSheetBehavior<*>? = null
    /**
     * Grows with each addPassengers call and is never cleared here, so show draws every item added
     * so far.
     */
    private var passengers = ArrayList<PassengerItem>()

    init {
        buildDialog()
    }

    fun addPassengers(models: ArrayList<PassengerItem>) = apply {
        passengers.addAll(models)
    }

    private fun populateItems() {
        passengers.forEach {
            // Type 2 becomes a price row and type 3 a shaded header label. Any other type yields
            // null and is skipped.
            val item: View? = when (it.type) {
                // price row
                2 ->
                    PassengerPriceView(context).apply {
                        setData(it.label, it.price, it.count)
                        setIconDrawableRes(it.iconRes)
                    }
                // header text row
                3 -> {
                    HSTextView(context, R.font.sf_medium, 12F, R.color.secondary_text_color).apply {
                        setPaddings(16, 12, 16, 12)
                        text = it.text
                        setBackgroundColor(ResourceUtils.getColor(this@PassengerSheetBuilder.context, R.color.separate))
                    }
                }
                else -> null
            }
            // Every row gets full width, wrapped height and an 8 dp top margin.
            item?.let {
                view -> layout?.addView(view, LayoutParamsHelper.linearLayoutParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()).apply {
                topMargin = ResourceUtils.dpToPx(8) })
            }
        }
    }

    private fun buildDialog() {
        layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            this.setPaddings(0, 0, 0, 24)
            // The title gets 16 dp top, right and bottom margins but no left margin.
            addView(
                    HSTextView(context, R.font.sf_medium, 16F, R.color.primary_text_color).apply {
                        setText(R.string.passangers_to_sell)
                    },
                    LayoutParamsHelper.linearLayoutParams(LayoutParamsHelper.matchParent(), LayoutParamsHelper.wrapContent()).apply {
                        topMargin = ResourceUtils.dpToPx(16)
                        rightMargin = ResourceUtils.dpToPx(16)
                        bottomMargin = ResourceUtils.dpToPx(16)
                    })
        }

        layout?.backgroundColor = ResourceUtils.getColor(context, R.color.background)
        dialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)
    }

    fun show() {
        // Keep only the title so rows from an earlier call are not repeated.
        layout?.let { if (it.childCount > 1) it.removeViews(1, it.childCount - 1) }
        populateItems()
        dialog?.setContentView(layout!!)
        // The parent is created by setContentView, so this must follow it. show() rebuilds the
        // passenger rows on each call.
        behavior = BottomSheetBehavior.from(layout?.parent as View)
        behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        dialog?.show()
    }
}
