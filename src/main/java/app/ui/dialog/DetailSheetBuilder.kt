/*
 * Shows a read-only bottom sheet of label/value rows under an icon, a header and an optional
 * subheader, with a close button that also acts as a confirm action. The content view, dialog and
 * close handler are created at construction. Setters only store values in fields, and show copies
 * them into the views through populate before attaching and expanding the dialog. Rows alternate
 * colors and have divider lines between them. Pressing close dismisses the sheet and hands the
 * stored identifier to the listener.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.view.View.inflate
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.persian.utils.ResourceUtils
import app.ui.bottomsheet.DetailRow
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.widget.VerticalLinearLayout
import org.jetbrains.anko.backgroundColor

class DetailSheetBuilder(private val context: Context) {

    private var dialog: BottomSheetDialog? = null
    private var contentView: View? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var showClose = true
    private var iconRes: Int? = null
    /**
     * Passed unchanged to onConfirmed; stays empty unless setIdentifier is called.
     */
    private var identifier = ""
    private var header = ""
    private var subHeader = ""
    private var buttonClickListener: ButtonClickListener? = null
    private var rows: ArrayList<DetailRow> = ArrayList()

    init {
        buildDialog()
    }

    /**
     * Looks up the container on every call and does nothing if the layout has no detailContainer.
     */
    private fun addSpacer() {
        contentView?.findViewById<VerticalLinearLayout?>(R.id.detailContainer)
            ?.addView(createSpacer())
    }

    /**
     * Builds a full-width divider whose height is the separate_height dimension and whose fill is
     * the separate color.
     */
    private fun createSpacer(): ImageView {
        return ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                this@DetailSheetBuilder.context.resources.getDimensionPixelSize(R.dimen.separate_height)
            )
            setBackgroundColor(ResourceUtils.getColor(this@DetailSheetBuilder.context, R.color.separate))
        }
    }

    private fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun populate() {
        contentView?.apply {
            findViewById<ImageView?>(R.id.imgIcon)
                ?.setImageDrawable(ResourceUtils.getDrawable(this@DetailSheetBuilder.context, iconRes ?: 0))
            findViewById<TextView?>(R.id.header)?.text = header
            // The subheader is made visible only for a non-empty string; with an empty one it
            // keeps the visibility set in the layout.
            if (subHeader != "") {
                findViewById<TextView?>(R.id.subHeader)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.subHeader)?.text = subHeader
            }
            if (!showClose) {
                findViewById<View?>(R.id.close)?.visibility = View.GONE
            }
            addSpacer()
            // With rows A and B, the container receives spacer, spacer, A, spacer, B, spacer. With
            // no rows, only the first spacer is added.
            rows.forEachIndexed { index, item ->
                if (index == 0) {
                    addSpacer()
                }
                val row: View = inflate(this@DetailSheetBuilder.context, R.layout.m_item_row, null)
                row.findViewById<TextView>(R.id.tvTitle).text = item.title
                row.findViewById<TextView>(R.id.tvData).text =
                    if (item.hasAlternateValue()) item.alternateValue else item.value
                row.layoutParams = (LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    this@DetailSheetBuilder.context.resources.getDimensionPixelSize(R.dimen.row_height)
                ))
                row.findViewById<View>(R.id.container).apply {
                    // Even indexes get white and odd ones separate_light, so rows 0, 1 and 2 show
                    // white, light, white.
                    this.setBackgroundColor(ResourceUtils.getColor(this@DetailSheetBuilder.context, if (index % 2 == 0) R.color.white else R.color.separate_light))
                }
                findViewById<VerticalLinearLayout?>(R.id.detailContainer)?.addView(row)
                addSpacer()
            }
        }
    }

    private fun buildDialog() {
        contentView = inflate(context, R.layout.m_detail_sheet, null)
            .apply { backgroundColor = ResourceUtils.getColor(this@DetailSheetBuilder.context, R.color.background) }
        dialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)
        setupClickListener()
    }

    fun setShowClose(show: Boolean) = apply {
        this.showClose = show
    }

    fun setButtonClickListener(onButtonClick: ButtonClickListener) = apply {
        buttonClickListener = onButtonClick
    }

    fun setHeader(header: String, subHeader: String) = apply {
        this.header = header
        this.subHeader = subHeader
    }

    fun setIdentifier(identifier: String) = apply {
        this.identifier = identifier
    }

    interface ButtonClickListener {
        fun onConfirmed(identifier: String)
    }

    private fun setupClickListener() {
        contentView?.apply {
            // The listener is read at tap time, so setButtonClickListener may be called after
            // construction. The sheet is dismissed before the callback runs.
            findViewById<View?>(R.id.close)?.setOnClickListener {
                dismiss()
                buttonClickListener?.onConfirmed(identifier)
            }
        }
    }

    fun setIconRes(icon: Int) = apply {
        iconRes = icon
    }

    fun show() {
        // Reads the stored fields only here, so every setter must be called before show.
        populate()
        dialog?.setContentView(contentView!!)
        // The parent is the sheet container created by setContentView, so this line must follow
        // it.
        behavior = BottomSheetBehavior.from(contentView?.parent as View)
        behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        dialog?.show()
    }
}
