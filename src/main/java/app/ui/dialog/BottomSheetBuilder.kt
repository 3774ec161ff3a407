/*
 * Builds and shows a Material bottom sheet that lists label/value rows under a title message, with
 * a verify action and a tappable container that flips a checkbox. The constructor inflates the
 * layout, creates the dialog and wires the click handlers at once, so the view exists before any
 * chained setter or container toggle runs. The setters only store state, and show turns that state
 * into row views, sets the dialog content and expands the sheet. A verify click dismisses the
 * dialog and passes the builder to the listener, which can still read the checkbox because dismiss
 * clears only the dialog reference.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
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

class BottomSheetBuilder(private val context: Context) {
    interface OnButtonClickListener {
        fun onButtonClick(builder: BottomSheetBuilder)
    }

    private val items = ArrayList<DetailRow>()
    private var listener: OnButtonClickListener? = null
    private var message: String? = ""
    /**
     * Exposed as plain fields for Java callers; dialog becomes null after dismiss, and behavior
     * stays null until show runs.
     */
    @JvmField
    var dialog: BottomSheetDialog? = null
    @JvmField
    var behavior: BottomSheetBehavior<*>? = null
    @JvmField
    var view: View? = null
    /**
     * Read only in show: a false showButton hides btnVerify, and a false enableButton disables it
     * and relabels it.
     */
    private var showButton = true
    private var enableButton = true

    private fun addDivider() {
        view?.findViewById<VerticalLinearLayout>(R.id.list)?.addView(createDivider())
    }

    /**
     * Sets the title and appends one inflated row per item to the list, framed by dividers: one
     * before the first row and one after each row, so three rows get four dividers. The rows are
     * appended on every call, so each call to show adds them again.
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
            // Backgrounds alternate by index, so rows 0 and 2 use row1 and row 1 uses row2.
            rowView.findViewById<View>(R.id.holder).setBackgroundColor(
                ResourceUtils.getColor(
                    context,
                    if (index % 2 == 0) R.color.row1 else R.color.row2
                )
            )
            val statusIcon = row.statusIcon()
            // Without a status icon, ivStatus keeps the visibility set in the layout; otherwise
            // the value, converted to Int, is used as a drawable resource id.
            if (statusIcon != null) {
                val icon = statusIcon.toInt()
                rowView.findViewById<View>(R.id.ivStatus).visibility = View.VISIBLE
                (rowView.findViewById<View>(R.id.ivStatus) as ImageView).setImageDrawable(
                    ResourceUtils.getDrawable(
                        context,
                        icon
                    )
                )
            }
            view?.findViewById<VerticalLinearLayout>(R.id.list)?.addView(rowView)
            addDivider()
        }
    }

    fun addRow(model: DetailRow): BottomSheetBuilder {
        items.add(model)
        return this
    }

    /**
     * A full-width line dimen_1 tall in gray_100, created fresh each time because a view can have
     * only one parent.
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
     * Clearing the reference turns later dialog calls, including show, into no-ops, while view and
     * its checkbox state stay readable.
     */
    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    fun hideContainer() {
        view?.findViewById<View>(R.id.imgVoucherContainer)?.visibility = View.GONE
    }

    private fun createView() {
        // Inflated with no parent; show later places it in the dialog.
        view = View.inflate(context, R.layout.bottom_sheet, null)
        view?.let { it.backgroundColor = ResourceUtils.getColor(context, R.color.progress) }
        dialog = BottomSheetDialog(context, R.style.InvoiceBottomSheetModal)
        setupListeners()
    }

    /**
     * False when the view or the checkbox is absent.
     */
    val isCheckboxChecked: Boolean
        get() = view?.findViewById<CheckBox>(R.id.checkbox)?.isChecked ?: false

    fun setOnButtonClickListener(onButtonClick: OnButtonClickListener): BottomSheetBuilder {
        listener = onButtonClick
        return this
    }

    private fun setupListeners() {
        view?.findViewById<View>(R.id.verify)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The sheet closes before the callback runs, and the builder is passed along so
                // the listener can query isCheckboxChecked.
                dismiss()
                if (listener != null) listener!!.onButtonClick(this@BottomSheetBuilder)
            }
        })
        view?.findViewById<View>(R.id.imgVoucherContainer)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // Flips the checkbox on any tap in the container; the != true test treats an
                // absent state as unchecked.
                this@BottomSheetBuilder.view?.findViewById<CheckBox>(R.id.checkbox)?.setChecked(
                    this@BottomSheetBuilder.view?.findViewById<CheckBox>(R.id.checkbox)
                        ?.isChecked != true
                )
            }
        })
    }

    fun setMessage(message: String?): BottomSheetBuilder {
        this.message = message
        return this
    }

    fun show() {
        populateRows()
        if (!showButton) view?.findViewById<View>(R.id.btnVerify)?.visibility = View.GONE

        // The label becomes return_string and cancel joined by one space.
        if (!enableButton) (view?.findViewById<View>(R.id.btnVerify) as Button?)?.text = String.format("%s %s", context.getString(R.string.return_string), context.getString(
            R.string.cancel))

        view?.findViewById<View>(R.id.btnVerify)?.setEnabled(enableButton)
        dialog?.setContentView(view!!)
        // This must come after setContentView: the view was inflated without a parent, so
        // view.parent exists only once the dialog has placed it.
        behavior = BottomSheetBehavior.from((view?.parent as View))
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        dialog?.show()
    }

    fun showContainer(): BottomSheetBuilder {
        view?.findViewById<View>(R.id.imgVoucherContainer)?.visibility = View.VISIBLE
        return this
    }

    /**
     * Runs createView at construction, so view, dialog and the click handlers exist before any
     * other call.
     */
    init {
        createView()
    }
}
