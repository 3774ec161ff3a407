/*
 * Builds a Material bottom sheet that lists card rows under a title, with a confirm button. The
 * constructor inflates the layout and creates the dialog. addRow, setTitle and
 * setButtonClickListener each return the sheet so calls can be chained, and they only store state.
 * show then adds the rows to the layout and opens the sheet expanded.
 */
package app.ui.bottomsheet

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.persian.utils.ResourceUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.widget.VerticalLinearLayout
import org.jetbrains.anko.backgroundColor

class CardListSheet(private val context: Context) {
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var view: View? = null
    /**
     * Rows are shown in the order they were added.
     */
    private val rows = ArrayList<DetailRow>()
    private var title: String? = ""
    private var buttonClickListener: OnButtonClickListener? = null

    init {
        initDialog()
    }

    private fun addSpacer() {
        view?.findViewById<VerticalLinearLayout>(R.id.containerGroup)?.addView(createSpacer())
    }

    private fun populateRows() {
        view?.findViewById<TextView>(R.id.titleTxtView)?.text = title
        // This line and the index-0 call to addSpacer put two lines above the first row. For two
        // rows the container gets spacer, spacer, row0, spacer, row1, spacer.
        view?.findViewById<VerticalLinearLayout>(R.id.containerGroup)?.addView(createSpacer())
        rows.forEachIndexed { index, model ->
            if (index == 0) {
                addSpacer()
            }
            val row = View.inflate(context, R.layout.list_sheet_credit_card_item, null)
            row.findViewById<TextView>(R.id.tvDestinationCardOwnerName).text = model.ownerName
            row.findViewById<TextView>(R.id.tvCardNumber).text = (model.cardNumber)
            row.findViewById<ImageView>(R.id.cardImage).setImageResource(model.iconRes ?: -1)
            row.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.list_item_height)
            )
            // Rows alternate between two background colors: even indexes (0, 2, …) use the first
            // color and odd indexes use the second.
            row.findViewById<View>(R.id.shadowLayout).setBackgroundColor(
                ResourceUtils.getColor(
                    context,
                    if (index % 2 == 0) R.color.bar_solde_end_username_color else R.color.bar_solde_card_color
                )
            )

            view?.findViewById<VerticalLinearLayout>(R.id.containerGroup)?.addView(row)

            addSpacer()
        }
    }

    fun addRow(model: DetailRow): CardListSheet {
        rows.add(model)
        return this
    }

    private fun createSpacer(): ImageView {
        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.single_px)
            )
            setBackgroundColor(ResourceUtils.getColor(context, R.color.list_sheet_line_color))
        }
    }

    fun dismiss() {
        dialog?.apply {
            dismiss()
            // This assigns the outer field, so once the sheet is dismissed, a later show() finds
            // no dialog and does not open anything, and a second dismiss does nothing.
            dialog = null
        }
    }

    private fun initDialog() {
        view = View.inflate(context, R.layout.list_sheet_layout, null)

        view?.let {
            it.backgroundColor = (
                ResourceUtils.getColor(context, R.color.dialog_sheet_list_selection_text_color)
            )
        }

        dialog = BottomSheetDialog(context, R.style.BottomSheetDialog)

        setupConfirmButton()
    }

    fun setButtonClickListener(onButtonClick: OnButtonClickListener): CardListSheet {
        buttonClickListener = onButtonClick
        return this
    }

    private fun setupConfirmButton() {
        // The sheet is dismissed before the listener runs, so the listener sees it already closed.
        view?.findViewById<View>(R.id.confirmBtn)?.setOnClickListener {
            dismiss()
            buttonClickListener?.onButtonClick()
        }
    }

    fun setTitle(title: String?): CardListSheet {
        this.title = title
        return this
    }

    fun show() {
        // populateRows appends to the container without clearing it, so each call adds every row
        // and spacer again.
        populateRows()
        dialog?.setContentView(view!!)
        behavior = BottomSheetBehavior.from((view?.parent) as View)
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        dialog?.show()
    }

    interface OnButtonClickListener {
        fun onButtonClick()
    }
}
