/*
 * Builds a Material bottom sheet with a title and alternating label/value rows, plus a verify
 * action that closes the sheet and then notifies a listener that takes no arguments. Construction
 * inflates the layout, creates the dialog and wires the click at once. addRow, setMessage and
 * setOnButtonClickListener only record state, and show converts it into views, sets the content
 * and expands the sheet.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.persian.utils.ResourceUtils
import app.ui.bottomsheet.DetailRow
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.jetbrains.anko.backgroundColor
import ir.mimelin.android.R
import ir.mimelin.android.widget.VerticalLinearLayout

class SimpleBottomSheetBuilder(private val context: Context) {
    interface ButtonClickListener {
        fun onButtonClick()
    }

    private val items = ArrayList<DetailRow>()
    private var listener: ButtonClickListener? = null
    private var message: String? = ""
    /**
     * Public for Java callers; dialog is nulled by dismiss and behavior is set only in show.
     */
    @JvmField
    var dialog: BottomSheetDialog? = null
    @JvmField
    var behavior: BottomSheetBehavior<*>? = null
    @JvmField
    var view: View? = null
    /**
     * Checked only in show, where false values hide, or disable and relabel, btnVerify.
     */
    private var showButton = true
    private var enableButton = true

    private fun addDivider() {
        view?.findViewById<VerticalLinearLayout>(R.id.list)?.addView(createDivider())
    }

    /**
     * Writes the title and adds each item as a row between dividers, one divider first and one
     * after every row, so two rows get three dividers. Every call appends all the rows again.
     */
    private fun populateRows() {
        (view?.findViewById<View>(R.id.tvTitle) as TextView?)?.text = message
        for ((index, row) in items.withIndex()) {
            if (index == 0) addDivider()
            val rowView = View.inflate(context, R.layout.component_action_row, null)
            (rowView.findViewById<View>(R.id.tvTitle) as TextView).text = row.title()
            (rowView.findViewById<View>(R.id.tvData) as TextView).text =
                if (row.isAltValue()) row.altValue() else row.value()
            rowView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.row_height)
            )
            // Even indexes use row1 and odd ones row2, so rows 0, 1, 2 are row1, row2, row1.
            rowView.findViewById<View>(R.id.holder).setBackgroundColor(
                ResourceUtils.getColor(
                    context,
                    if (index % 2 == 0) R.color.row1 else R.color.row2
                )
            )
            view?.findViewById<VerticalLinearLayout>(R.id.list)?.addView(rowView)
            addDivider()
        }
    }

    fun addRow(model: DetailRow): SimpleBottomSheetBuilder {
        items.add(model)
        return this
    }

    /**
     * A fresh full-width gray line one dimen_1 high for every divider position.
     */
    private fun createDivider(): ImageView {
        val divider = ImageView(context)
        divider.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.dimen_1)
        )
        divider.setBackgroundColor(ResourceUtils.getColor(context, R.color.gray_100))
        return divider
    }

    /**
     * After this, dialog is null and show no longer displays anything, although view is kept.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun createView() {
        // Inflated without a root; it gets a parent only in show.
        view = View.inflate(context, R.layout.bottom_sheet, null)
        view?.let { it.backgroundColor = ResourceUtils.getColor(context, R.color.progress) }
        dialog = BottomSheetDialog(context, R.style.InvoiceBottomSheetModal)
        setupListeners()
    }

    fun setOnButtonClickListener(onButtonClick: ButtonClickListener): SimpleBottomSheetBuilder {
        listener = onButtonClick
        return this
    }

    private fun setupListeners() {
        view?.findViewById<View>(R.id.verify)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Closes the sheet before notifying, so the listener always runs on a dismissed
                // sheet.
                dismiss()
                if (listener != null) listener!!.onButtonClick()
            }
        })
    }

    fun setMessage(message: String?): SimpleBottomSheetBuilder {
        this.message = message
        return this
    }

    fun show() {
        populateRows()
        if (!showButton) view?.findViewById<View>(R.id.btnVerify)?.visibility = View.GONE

        // With the button disabled, its text is the return_string and cancel strings separated by
        // a space.
        if (!enableButton) (view?.findViewById<View>(R.id.btnVerify) as Button?)?.text = String.format("%s %s", context.getString(R.string.return_string), context.getString(
            R.string.cancel))

        view?.findViewById<View>(R.id.btnVerify)?.setEnabled(enableButton)
        dialog?.setContentView(view!!)
        // The inflated view has a parent only after setContentView, so this lookup depends on that
        // order.
        behavior = BottomSheetBehavior.from((view?.parent as View))
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        dialog?.show()
    }

    /**
     * Sets up view, dialog and the click handler during construction.
     */
    init {
        createView()
    }
}
