/*
 * Shows a bottom sheet with a SpannableTextView description, an icon and one button. The setters
 * only store values. show applies them to the inflated view, wires the button to dismiss and then
 * call OnDoneClickListener.onDoneClick, and opens the dialog expanded, so every setting must be
 * made before show.
 */
package app.ui.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import ir.mimelin.android.utils.getColorCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.widget.SpannableTextView

class SpannableSheet(private val context: Context) {
    var dialog: BottomSheetDialog? = null
    var behavior: BottomSheetBehavior<View>? = null

    private var view: View? = null
    private var doneListener: OnDoneClickListener? = null

    private var description: String = ""
    private var buttonText: Int = 0
    /**
     * A color resource id, resolved with getColorCompat in show. buttonTint and iconTint, by
     * contrast, are used directly as color ints.
     */
    var highlightColor: Int = R.color.accent1
    var buttonTint: Int? = null
    var textView: SpannableTextView? = null
    var iconTint: Int? = null

    init {
        initViews()
    }

    fun dismiss() {
        dialog?.apply {
            this.dismiss()
            dialog = null
        }
    }

    private fun initViews() {
        view = View.inflate(context, R.layout.bottom_sheet_spannable, null)
        dialog = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialogContainer)
    }

    fun setButtonTint(color: Int): SpannableSheet {
        buttonTint = color
        return this
    }

    fun setButtonText(resId: Int): SpannableSheet {
        buttonText = resId
        return this
    }

    fun setDescription(description: String): SpannableSheet {
        this.description = description
        return this
    }

    fun setOnDoneClickListener(onDoneClickListener: OnDoneClickListener): SpannableSheet {
        this.doneListener = onDoneClickListener
        return this
    }

    fun setIconTint(color: Int): SpannableSheet {
        this.iconTint = color
        return this
    }

    fun show() {
        textView = view?.findViewById(R.id.spannableTextView)
        textView?.setHighlightedTextColor(context.getColorCompat(highlightColor))
        textView?.setMainText(description)
        // buttonText is a string resource id passed to setText(Int).
        view?.findViewById<MaterialButton>(R.id.button)?.setText(buttonText)
        // A null buttonTint or iconTint skips the step and keeps the layout's own styling.
        buttonTint?.let {
            view?.findViewById<MaterialButton>(R.id.button)?.backgroundTintList = ColorStateList.valueOf(it)
        }
        // The click listener is set on every show, replacing any earlier one, and dismiss runs
        // before the callback.
        view?.findViewById<View>(R.id.button)?.setOnClickListener {
            dismiss()
            doneListener?.onDoneClick()
        }
        iconTint?.let { view?.findViewById<ImageView>(R.id.icon)?.setColorFilter(it) }
        dialog?.setContentView(view!!)
        // Valid only after setContentView, which gives the view its sheet-container parent
        // carrying the BottomSheetBehavior.
        behavior = BottomSheetBehavior.from(view?.parent as View)
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        dialog?.show()
    }

    public interface OnDoneClickListener {
        fun onDoneClick()
    }
}
