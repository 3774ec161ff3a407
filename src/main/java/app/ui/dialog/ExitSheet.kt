/*
 * Shows an exit bottom sheet with two actions. The confirm action only notifies the ExitListener,
 * and the dismiss area only closes the sheet. The view and dialog are built in the constructor.
 * show() attaches the view and expands the sheet. dismiss() sets the dialog to null, and after
 * that the null-safe dialog calls in show() stop acting.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R
import org.jetbrains.anko.backgroundColor

class ExitSheet(private val context: Context) {
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var rootView: View? = null
    private var listener: ExitListener? = null

    interface ExitListener {
        fun onExit()
    }

    init {
        initViews()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun initViews() {
        // R.layout.sheet_exit
        rootView = View.inflate(context, R.layout.sheet_exit, null)
        rootView?.let { it.backgroundColor = ResourceUtils.getColor(context, R.color.windowColor) }

        dialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)

        bindClicks()
    }

    /**
     * Replaces any earlier listener and returns this, so it can be chained with show().
     */
    fun setExitListener(onExitClick: ExitListener): ExitSheet {
        this.listener = onExitClick
        return this
    }

    private fun bindClicks() {
        // R.id.actionExitConfirm
        rootView?.findViewById<View>(R.id.actionExitConfirm)?.setOnClickListener {
            // The sheet stays open here, and closing it after exit is left to the listener. With
            // no listener set, the tap does nothing.
            listener?.onExit()
        }
        
        // R.id.containerDismiss
        rootView?.findViewById<View>(R.id.containerDismiss)?.setOnClickListener {
            dismiss()
        }
    }

    fun show() {
        dialog?.setContentView(rootView!!)
        // This must come after setContentView, because only then is rootView inside the sheet
        // container whose behavior is looked up.
        behavior = BottomSheetBehavior.from(rootView?.parent as View)
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        dialog?.show()
    }
}
