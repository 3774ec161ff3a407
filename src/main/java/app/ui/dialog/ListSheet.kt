/*
 * Shows a bottom sheet with a header and a table of DetailRow title/value rows, configured
 * fluently: addItem and the set methods only store settings, and show applies them. show calls
 * populateItems to write the header, hide the divider or reveal the confirm_pay footer as
 * configured, and rebuild the flexLayoutContainer rows. It then attaches the inflated view to the
 * BottomSheetDialog and opens it expanded. The confirm button dismisses the sheet and reports the
 * stored identifier to the ButtonClickListener. confirm_pay only calls the ListSheetListener and
 * leaves the sheet open.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.bottomsheet.DetailRow
import app.persian.utils.Logger
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.widget.VerticalLinearLayout
import org.jetbrains.anko.backgroundColor

class ListSheet(private val context: Context) {
    var dialog: BottomSheetDialog? = null
    var behavior: BottomSheetBehavior<View>? = null

    private var view: View? = null
    /**
     * Rows are kept in insertion order and duplicates are allowed. Each one becomes a row on every
     * populateItems.
     */
    private var items: ArrayList<DetailRow> = ArrayList()
    private var buttonClickListener: DetailSheetBuilder.ButtonClickListener? = null
    private var continuationListener: ListSheetListener? = null

    /**
     * Both flags act in one direction only. populateItems hides the divider when showDivider is
     * false and shows the footer when showFooter is true; otherwise it leaves the layout's own
     * visibility.
     */
    private var showDivider: Boolean = true
    private var showFooter: Boolean = false

    private var header = ""
    /**
     * Passed to onConfirmed when btnConfirm is clicked; it stays empty unless setIdentifier was
     * called.
     */
    private var identifier = ""


    init {
        initView()
    }

    fun addDivider() {
        view?.findViewById<VerticalLinearLayout>(R.id.flexLayoutContainer)?.addView(createDivider())
    }

    fun populateItems() {
        // Show header
        view?.findViewById<TextView>(R.id.header)?.text = header

        if (!showDivider) {
            // Hide divider
            view?.findViewById<View>(R.id.divider)?.hide()
        }

        if (showFooter) {
            view?.findViewById<View>(R.id.confirm_pay)?.show()
        }

        // Clearing first means repeated calls rebuild the list instead of appending to it.
        view?.findViewById<VerticalLinearLayout>(R.id.flexLayoutContainer)?.removeAllViews()

        // Add divider view as first item
        view?.findViewById<VerticalLinearLayout>(R.id.flexLayoutContainer)?.addView(createDivider())

        // Create list item for each item.
        for ((index, model) in items.withIndex()) {
            Logger.log("model is not null. $model")
            if (index == 0) addDivider()
            val row: View = View.inflate(context, R.layout.item_bill_info, null)
            row.findViewById<TextView>(R.id.tvTitle).text = model.title
            row.findViewById<TextView>(R.id.tvData).text = if (model.isFormatted) model.formattedValue else model.value
            row.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.spacing_xlarge)
            )
            // Even indexes (0, 2, ...) get colorPrimary and odd ones get backgroundSecondary,
            // striping the rows.
            if (index % 2 == 0) {
                row.findViewById<View>(R.id.highlight).setBackgroundColor(context.getColorCompat(R.color.colorPrimary))
            } else {
                row.findViewById<View>(R.id.highlight).setBackgroundColor(context.getColorCompat(R.color.backgroundSecondary))
            }
            //add items to LinearLayout
            view?.findViewById<VerticalLinearLayout>(R.id.flexLayoutContainer)?.addView(row)

            addDivider()
        }
    }

    fun addItem(model: DetailRow): ListSheet {
        items.add(model)

        return this
    }

    fun createDivider(): ImageView {
        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                this@ListSheet.context.resources.getDimensionPixelSize(R.dimen.divider_height)
            )
            setBackgroundColor(context.getColorCompat(R.color.backgroundTertiary))
        }
    }

    fun dismiss() {
        dialog?.apply {
            this.dismiss()
            dialog = null
        }
    }

    private fun initView() {
        view = View.inflate(context, R.layout.bottom_sheet_list2, null)
        view?.let { it.backgroundColor = context.getColorCompat(R.color.defaultTextColor) }

        dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialogContainer)

        setupClickListeners()
    }

    fun setShowFooter(show: Boolean): ListSheet {
        this.showFooter = show
        return this
    }

    fun setShowDivider(show: Boolean): ListSheet {
        this.showDivider = show
        return this
    }

    fun setOnButtonClickListener(onButtonClick: DetailSheetBuilder.ButtonClickListener): ListSheet {
        buttonClickListener = onButtonClick
        return this
    }

    fun setOnContinuationPaymentClickListener(onContinuationPaymentClick: ListSheetListener): ListSheet {
        continuationListener = onContinuationPaymentClick
        return this
    }

    fun setHeader(header: String): ListSheet {
        this.header = header
        return this
    }

    fun setIdentifier(identifier: String): ListSheet {
        this.identifier = identifier
        return this
    }

    private fun setupClickListeners() {
        view?.findViewById<View>(R.id.btnConfirm)?.setOnClickListener {
            dismiss()
            buttonClickListener?.onConfirmed(identifier)
        }
        // Unlike btnConfirm, this click does not dismiss, so the sheet stays open while the
        // listener acts.
        view?.findViewById<View>(R.id.confirm_pay)?.setOnClickListener {
            continuationListener?.onContinuationPaymentClick()
        }
    }

    fun show() {
        populateItems()
        // setContentView must come before BottomSheetBehavior.from, because the view gains its
        // sheet-container parent only here and from needs that container.
        dialog?.setContentView(view!!)
        behavior = BottomSheetBehavior.from(view?.parent as View)
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        dialog?.show()
    }

    interface ListSheetListener {
        fun onContinuationPaymentClick()
    }
}
