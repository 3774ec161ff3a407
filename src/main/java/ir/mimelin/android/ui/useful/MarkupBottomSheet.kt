package ir.mimelin.android.ui.useful

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.bill.guide.GuideResponse
import app.persian.utils.FontUtils
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R

/**
 * Bottom sheet that shows a guide: an optional title, then each markup with its title, its
 * description and, when it has one, its image, and a button at the bottom. The setters only store
 * values and return this; show() builds the sheet from them, so changes made after show() do not
 * reach a sheet that is already open. The button closes the sheet and then runs confirmListener,
 * if one is set.
 */
class MarkupBottomSheet(private val context: Context) {

    private var dialog: BottomSheetDialog? = null

    var title: String? = null

    /**
     * Text of the bottom button; without one the button reads R.string.ok.
     */
    var buttonText: String? = null

    var items: List<GuideResponse.Markup>? = null

    var confirmListener: (() -> Unit)? = null

    fun setTitle(title: String?): MarkupBottomSheet {
        this.title = title
        return this
    }

    /**
     * Same as setTitle: the title row is the sheet's header.
     */
    fun setToolbarTitle(title: String?): MarkupBottomSheet {
        return setTitle(title)
    }

    fun setButtonText(buttonText: String?): MarkupBottomSheet {
        this.buttonText = buttonText
        return this
    }

    /**
     * A null list shows the sheet with no guide items.
     */
    fun setItems(items: List<GuideResponse.Markup>?): MarkupBottomSheet {
        this.items = items
        return this
    }

    fun setConfirmListener(confirmListener: () -> Unit): MarkupBottomSheet {
        this.confirmListener = confirmListener
        return this
    }

    fun show() {
        val sheet = BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialogContainer)
        sheet.setContentView(createContentView())
        dialog = sheet
        sheet.show()
    }

    /**
     * Same as show().
     */
    fun showSheet() {
        show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun createContentView(): View {
        val padding = dp(16)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }

        title?.takeIf { it.isNotEmpty() }?.let {
            content.addView(createText(it, 16f, Typeface.BOLD), matchWidth())
        }

        items?.forEach { markup ->
            markup.title?.takeIf { it.isNotEmpty() }?.let {
                content.addView(createText(it, 14f, Typeface.BOLD), matchWidth(top = dp(12)))
            }
            markup.description?.takeIf { it.isNotEmpty() }?.let {
                content.addView(createText(it, 13f, Typeface.NORMAL), matchWidth(top = dp(4)))
            }
            markup.image?.takeIf { it.isNotEmpty() }?.let { url ->
                val image = ImageView(context).apply {
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
                content.addView(image, matchWidth(top = dp(8)))
                Glide.with(context).load(url).into(image)
            }
        }

        val button = MaterialButton(context).apply {
            text = buttonText ?: context.getString(R.string.ok)
            typeface = FontUtils.getTypeface(context)
            setOnClickListener {
                dismiss()
                confirmListener?.invoke()
            }
        }
        content.addView(button, matchWidth(top = dp(16)))

        return NestedScrollView(context).apply {
            addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun createText(text: String, sizeSp: Float, style: Int): TextView {
        return TextView(context).apply {
            this.text = text
            gravity = Gravity.START
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            setTypeface(FontUtils.getTypeface(context), style)
        }
    }

    private fun matchWidth(top: Int = 0): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = top
        }
    }

    private fun dp(value: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
    }
}
