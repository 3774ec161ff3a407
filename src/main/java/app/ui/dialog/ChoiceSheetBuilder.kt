/*
 * Builds a bottom-sheet menu of tappable rows, one per ChoiceItem or Charity, inside a content
 * view and dialog created at construction. Callers chain addItem and setItemClickListener, then
 * call show, which inflates the queued ChoiceItem rows, attaches the content to the dialog and
 * opens it expanded. addCharityItem skips the queue and adds its row to the container at once, so
 * charity rows added before show sit above the queued items. A tap on any row closes the sheet and
 * then reports the item id or the charity.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.view.View.inflate
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ir.mimelin.android.data.model.api.charity.Charity
import app.persian.utils.ResourceUtils
import app.persian.utils.loadImageFromUrl
import app.ui.bottomsheet.ChoiceItem
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import org.jetbrains.anko.backgroundColor

class ChoiceSheetBuilder(private val context: Context) {

    private var dialog: BottomSheetDialog? = null
    private var contentView: View? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var itemClickListener: ItemClickListener? = null
    /**
     * Filled by addItem; turned into views only when show calls populateItems.
     */
    private var items: ArrayList<ChoiceItem> = ArrayList()

    init {
        buildDialog()
    }

    private fun populateItems() {
        items.forEach { item ->
            val view: View = inflate(context, R.layout.m_sheet_choice_item, null)
            view.findViewById<TextView?>(R.id.tvTitle)?.apply {
                text = item.title
                setTextColor(ResourceUtils.getColor(this@ChoiceSheetBuilder.context, item.textColorRes))
            }
            view.findViewById<ImageView?>(R.id.img)?.apply {
                setImageDrawable(ResourceUtils.getDrawable(this@ChoiceSheetBuilder.context, item.iconRes))
                // A tint resource of 0 means no tint is applied, so the icon keeps its own colors.
                if (item.iconTintRes != 0)
                    setColorFilter(ResourceUtils.getColor(this@ChoiceSheetBuilder.context, item.iconTintRes))
            }
            // Dismisses first, then passes item.id to the listener. The listener is read at tap
            // time, so one set after addItem still receives the callback.
            view.setOnClickListener {
                dismiss()
                itemClickListener?.onItemSelected(item.id)
            }
            contentView?.findViewById<LinearLayout>(R.id.container)
                ?.addView(view)
        }
    }

    fun addItem(model: ChoiceItem) = apply {
        items.add(model)
    }

    /**
     * Builds and attaches the row at once instead of queueing it; the name uses the
     * deprecated_label color and the logo is loaded from logoUrl.
     */
    fun addCharityItem(charity: Charity, onItemClickListener: (Charity) -> Unit) {
        inflate(context, R.layout.m_sheet_choice_item, null).apply {
            this.findViewById<TextView?>(R.id.tvTitle)?.apply {
                this.text = charity.name
                this.setTextColor(ResourceUtils.getColor(this@ChoiceSheetBuilder.context, R.color.deprecated_label))
            }
            this.findViewById<ImageView?>(R.id.img)?.apply {
                loadImageFromUrl(this@ChoiceSheetBuilder.context, charity.logoUrl)
            }
            this.setOnClickListener {
                dismiss()
                onItemClickListener(charity)
            }
            contentView?.findViewById<LinearLayout>(R.id.container)?.addView(this)
        }
    }

    private fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun buildDialog() {
        contentView = inflate(context, R.layout.m_choice_sheet, null)
            .apply { backgroundColor = ResourceUtils.getColor(this@ChoiceSheetBuilder.context, R.color.background) }
        dialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)
    }

    fun setItemClickListener(onItemClickListener: ItemClickListener) = apply {
        itemClickListener = onItemClickListener
    }

    fun show() {
        // Must run before setContentView so the rows are already in the container when the content
        // is attached.
        populateItems()
        dialog?.setContentView(contentView!!)
        // The parent exists only after setContentView places the content in the sheet's container,
        // which is where BottomSheetBehavior.from finds the behavior; expanding it opens the sheet
        // at full height.
        behavior = BottomSheetBehavior.from(contentView?.parent as View)
        behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        dialog?.show()
    }

    interface ItemClickListener {
        fun onItemSelected(position: Int)
    }
}
