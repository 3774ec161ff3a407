/*
 * Shows a bottom sheet whose one button closes it and then tells the ConfirmListener. The
 * constructor inflates and tints the layout and creates the dialog. show() attaches that view and
 * opens the sheet fully expanded. dismiss() sets the dialog to null, and after that the null-safe
 * dialog calls in show() no longer act.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R
import org.jetbrains.anko.backgroundColor

class ConfirmSheet(private val context: Context) {
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var rootView: View? = null
    private var listener: ConfirmListener? = null

    interface ConfirmListener {
        fun onConfirm()
    }

    init {
        initViews()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun initViews() {
        // R.layout.sheet_confirm_fortune
        rootView = View.inflate(context, R.layout.sheet_confirm_fortune, null)
        rootView?.let { it.backgroundColor = ResourceUtils.getColor(context, R.color.windowColor) }

        dialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)

        bindClicks()
    }

    /**
     * Replaces any earlier listener and returns this, so the call can be chained before show().
     */
    fun setListener(onButtonClick: ConfirmListener): ConfirmSheet {
        this.listener = onButtonClick
        return this
    }

    private fun bindClicks() {
        // R.id.button_fortune
        rootView?.findViewById<View>(R.id.button_fortune)?.setOnClickListener {
            // The sheet is dismissed before the callback runs. With no listener set, the button
            // only closes the sheet.
            dismiss()
            listener?.onConfirm()
        }
    }

    fun show() {
        dialog?.setContentView(rootView!!)
        // setContentView puts rootView inside the dialog's sheet container, so the parent that
        // carries the behavior exists only after the line above.
        behavior = BottomSheetBehavior.from(rootView?.parent as View)
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        dialog?.show()
    }
}
