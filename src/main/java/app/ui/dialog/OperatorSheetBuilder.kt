/*
 * Offers a bottom sheet with four fixed operator entries and reports which one is tapped.
 * Construction inflates the layout, creates the dialog and wires each entry's click handler.
 * setOperatorClickListener may be called later, because the handlers read the listener only on
 * tap. Each tap closes the sheet before calling onOperatorSelected with the matching Operator
 * value.
 */
package app.ui.dialog

import android.content.Context
import android.view.View
import android.view.View.inflate
import app.persian.utils.ResourceUtils
import app.ui.common.Operator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import org.jetbrains.anko.backgroundColor

class OperatorSheetBuilder(private val context: Context) {
    private var dialog: BottomSheetDialog? = null
    private var contentView: View? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var operatorClickListener: OperatorClickListener? = null

    init {
        buildDialog()
    }

    private fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun buildDialog() {
        contentView = inflate(context, R.layout.m_operator_sheet, null).apply {
            backgroundColor = ResourceUtils.getColor(this@OperatorSheetBuilder.context, R.color.background) }
        dialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme)
        setupClickListeners()
    }

    fun setOperatorClickListener(onButtonClick: OperatorClickListener) = apply {
        operatorClickListener = onButtonClick
    }

    private fun setupClickListeners() {
        contentView?.apply {
            // Each entry id maps to one Operator: mobileMci to MCI, mobileIrancell to IRANCELL,
            // mobileRightel to RIGHTEL and mobileShatel to SHATEL. An entry missing from the
            // layout is skipped and gets no handler.
            this.findViewById<View>(R.id.mobileMci)?.apply {
                setOnClickListener{
                    dismiss()
                    operatorClickListener?.onOperatorSelected(Operator.MCI)
                }
            }
            this.findViewById<View>(R.id.mobileIrancell)?.apply {
                setOnClickListener{
                    dismiss()
                    operatorClickListener?.onOperatorSelected(Operator.IRANCELL)
                }
            }
            this.findViewById<View>(R.id.mobileRightel)?.apply {
                setOnClickListener{
                    dismiss()
                    operatorClickListener?.onOperatorSelected(Operator.RIGHTEL)
                }
            }
            this.findViewById<View>(R.id.mobileShatel)?.apply {
                setOnClickListener{
                    dismiss()
                    operatorClickListener?.onOperatorSelected(Operator.SHATEL)
                }
            }
        }
    }

    /**
     * There is no population step, because all entries come straight from the inflated layout.
     */
    fun show() {
        dialog?.setContentView(contentView!!)
        // The content's parent exists only after setContentView, so the behavior lookup has to
        // follow it.
        behavior = BottomSheetBehavior.from(contentView?.parent as View)
        behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
        }
        dialog?.show()
    }

    interface OperatorClickListener {
        fun onOperatorSelected(operator: Operator)
    }
}
