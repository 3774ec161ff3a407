/*
 * Builds and shows a non-cancelable bottom sheet that reports an error and offers reload and
 * cancel buttons. The constructor creates an empty vertical LinearLayout and the
 * BottomSheetDialog. populateViews then fills the layout with an icon, a message and the two
 * buttons, attaches it to the dialog and shows it fully expanded. Either button dismisses the
 * sheet and then calls the matching ErrorSheetListener method. The listener is read at click time,
 * so setListener works before or after populateViews.
 */
package app.ui.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.common.LayoutParamsHelper
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.getDrawableCompat
import ir.mimelin.android.utils.setPaddings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView

class ErrorSheet(private val context: Context) {
    private var dialog: BottomSheetDialog? = null
    private var layout: LinearLayout? = null

    private var behavior: BottomSheetBehavior<View>? = null

    private lateinit var tvText: HSTextView
    private var listener: ErrorSheetListener? = null

    private lateinit var btnCancel: HSButton
    private lateinit var btnReload: HSButton

    init {
        createLayout()
    }

    /**
     * Dismisses and drops the dialog. Afterwards every dialog?. call does nothing, including the
     * show in populateViews, so a later populateViews builds views but displays nothing.
     */
    fun dismiss() {
        dialog?.apply {
            this.dismiss()
            dialog = null
        }
    }

    private fun createLayout() {
        layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPaddings(
                start = 16,
                top = 16,
                end = 16,
                bottom = 16
            )
            clipToPadding = false
        }
        dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialogContainer)
    }

    fun setListener(onDoneClickListener: ErrorSheetListener): ErrorSheet {
        this.listener = onDoneClickListener
        return this
    }

    fun populateViews() {
        layout?.apply {
            addView(
                ImageView(this@ErrorSheet.context).apply {
                    setImageDrawable(context.getDrawableCompat(R.drawable.ic_error))
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                },
                LayoutParamsHelper.linearParams(32, 32)
                    .apply { gravity = Gravity.CENTER_HORIZONTAL }
            )
        }
        // The message is always the fixed error_info string, and no method changes it.
        tvText = HSTextView(
            context,
            R.font.iran_yekan_regular,
            14f,
            R.color.textPrimary
        ).apply {
            setText(R.string.error_info)
        }
        layout?.addView(
            tvText,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent, LayoutParamsHelper.wrapContent)
                .apply { topMargin = 16.dp }
        )
        btnReload = HSButton(context, R.attr.materialButtonStyle, R.string.reload_button).apply {
            backgroundTintList = ColorStateList.valueOf(context.getColorCompat(R.color.locationSelectorPrimary))
        }
        btnCancel = HSButton(context, R.attr.materialButtonStyle, R.string.cancel).apply {
            backgroundTintList = ColorStateList.valueOf(context.getColorCompat(R.color.accent1))
        }
        layout?.addView(
            btnReload,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent, 48).apply { topMargin = 16.dp }
        )
        layout?.addView(
            btnCancel,
            LayoutParamsHelper.linearParams(LayoutParamsHelper.matchParent, 48).apply { bottomMargin = 8.dp }
        )

        // Dismiss runs before the callback, so a listener that retries or opens another sheet does
        // so with this one already closing.
        btnReload.setOnClickListener {
            dismiss()
            listener?.onReloadClick()
        }

        btnCancel.setOnClickListener {
            dismiss()
            listener?.onCancelClick()
        }

        dialog?.apply {
            setContentView(layout!!)
            // Back presses and touches outside the sheet do not dismiss it, so the user can close
            // it only through the two buttons.
            setCancelable(false)
        }
        // The content's parent exists only after setContentView, and it is the sheet container
        // that carries the BottomSheetBehavior. Expanding it shows the whole sheet instead of
        // stopping at the peek height.
        behavior = BottomSheetBehavior.from(layout?.parent as View)
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        dialog?.show()
    }

    interface ErrorSheetListener {
        fun onReloadClick()
        fun onCancelClick()
    }
}
