/*
 * Shows a bottom sheet with a title, a striped list of DetailRow title/value rows and one action
 * button. The title and items are collected through setTitle and addItem and rendered only when
 * show runs populateItems. The inflated view is then placed in the BottomSheetDialog and opened
 * expanded. The action button dismisses the sheet and then calls
 * SimpleListSheetListener.onButtonClick.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.bottomsheet.DetailRow
import ir.mimelin.android.utils.getColorCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.widget.VerticalLinearLayout
import org.jetbrains.anko.backgroundColor

/**
 * Generates a bottom sheet dialog to show list of items.
 */
class SimpleListSheet(val context: Context) {
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<View>? = null

    private var view: View? = null
    private var items: ArrayList<DetailRow> = ArrayList()

    /**
     * Nullable. A null title is written to tvTitle as is, and TextView.setText treats null as
     * empty text.
     */
    private var title: String? = ""
    private var buttonListener: SimpleListSheetListener? = null

    init {
        initView()
    }

    private fun addDivider() {
        view?.findViewById<VerticalLinearLayout>(R.id.flexLayoutContainer)?.addView(createDivider())
    }

    private fun populateItems() {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = title
        // The container is not cleared here, so each call appends a further set of dividers and
        // rows to those already present.
        view?.findViewById<VerticalLinearLayout>(R.id.flexLayoutContainer)?.addView(createDivider())

        for ((index, model) in items.withIndex()) {
            // With this extra divider the list opens with two dividers. Three items yield divider,
            // divider, row 0, divider, row 1, divider, row 2, divider.
            if (index == 0) addDivider()
            val row: View = View.inflate(context, R.layout.item_bill_info, null)
            row.findViewById<TextView>(R.id.tvTitle).text = model.title
            row.findViewById<TextView>(R.id.tvData).text = if (model.isFormatted) model.formattedValue else
                model.value
            row.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    context.resources.getDimensionPixelSize(R.dimen.spacing_xlarge))
            // Even indexes get colorPrimary and odd ones get backgroundSecondary on the row's
            // highlight view.
            if (index % 2 == 0) {
                row.findViewById<View>(R.id.highlight).setBackgroundColor(
                    context.getColorCompat(R.color.colorPrimary))
            } else {
                row.findViewById<View>(R.id.highlight).setBackgroundColor(
                    context.getColorCompat(R.color.backgroundSecondary))
            }
            //add items to LinearLayout
            view?.findViewById<VerticalLinearLayout>(R.id.flexLayoutContainer)?.addView(row)

            addDivider()
        }
    }

    fun addItem(model: DetailRow): SimpleListSheet {
        items.add(model)

        return this
    }

    private fun createDivider(): ImageView {
        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    this@SimpleListSheet.context.resources.getDimensionPixelSize(
                        R.dimen.divider_height))
            setBackgroundColor(context.getColorCompat(R.color.backgroundTertiary))
        }
    }

    fun dismiss() {
        dialog?.apply {
            this.dismiss()
            // Dropping the dialog makes later show calls inert: populateItems still runs, but
            // setContentView and show are skipped.
            dialog = null
        }
    }

    private fun initView() {
        view = View.inflate(context, R.layout.bottom_sheet_list, null)
        view?.let { it.backgroundColor = context.getColorCompat(R.color.defaultTextColor) }

        dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialogContainer)

        setupClickListeners()
    }

    fun setOnButtonClickListener(onButtonClick: SimpleListSheetListener): SimpleListSheet {
        buttonListener = onButtonClick
        return this
    }

    fun setTitle(title: String?): SimpleListSheet {
        this.title = title
        return this
    }

    private fun setupClickListeners() {
        // action_btn is wired once at construction. The listener is read at click time, so
        // setOnButtonClickListener may be called later.
        view?.findViewById<View>(R.id.action_btn)?.setOnClickListener {
            dismiss()
            buttonListener?.onButtonClick()
        }
    }

    fun show() {
        populateItems()
        dialog?.setContentView(view!!)
        // The view's parent is the sheet container created by setContentView. Its behavior is
        // expanded so the full list shows instead of the peek height.
        behavior = BottomSheetBehavior.from(view?.parent as View)
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        dialog?.show()
    }

    interface SimpleListSheetListener {
        fun onButtonClick()
    }
}
