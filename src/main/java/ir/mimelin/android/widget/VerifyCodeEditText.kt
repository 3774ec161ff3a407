/*
 * A row of single-digit boxes for entering a verification code, one box for each of the codeLength
 * digits, each with an underline beneath it. Every box gets a FocusColorListener that recolors its
 * underline, plus a text watcher and a key listener built with its index. Focus given to the row
 * itself moves to the first box. The text property reads the code back by joining the boxes.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import app.persian.utils.FontUtils
import ir.mimelin.android.utils.getColorCompat
import app.persian.utils.px
import app.ui.common.LayoutParamsHelper

import ir.mimelin.android.R

class VerifyCodeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Both lists are filled in the same loop pass, so editTexts[i] and underlines[i] belong to the
     * same digit; FocusColorListener relies on that index match.
     */
    internal val editTexts = mutableListOf<EditText>()
    internal val underlines = mutableListOf<ImageView>()

    internal var codeLength: Int = 0
    internal var onCompleteListener: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        context.obtainStyledAttributes(attrs, R.styleable.VerifyCodeEditText, defStyleAttr, 0).let {
            // Falls back to 4 digits when the attribute is not set.
            codeLength = it.getInt(0, 4)
            it.recycle()
        }

        for (i in 1..codeLength) {
            editTexts.add(EditText(context))
        }

        editTexts.forEachIndexed { index, editText ->
            editText.apply {
                inputType = InputType.TYPE_CLASS_NUMBER
                filters = arrayOf(InputFilter.LengthFilter(1))
                setPadding(8.px, 0, 8.px, 0)
                gravity = Gravity.CENTER
                background = null
                typeface = FontUtils.getDigitTypeface(context)
                onFocusChangeListener = FocusColorListener(index, this@VerifyCodeEditText, context)
                addTextChangedListener(CodeTextWatcher(index, this@VerifyCodeEditText, context))
                setOnKeyListener(CodeKeyListener(this, index, this@VerifyCodeEditText, context))
            }

            LinearLayout(context).apply {
                orientation = VERTICAL
                ImageView(context).let { imgeView ->
                    imgeView.setBackgroundColor(context.getColorCompat(2131099843))
                    underlines.add(imgeView)
                    // Each box takes the column's remaining height by weight, with its underline
                    // 1.5 high below it; each column gets an equal share of the row's width.
                    addView(editText, editText.run { LayoutParamsHelper.weighted(LayoutParamsHelper.matchParent(), 0, 1f, Gravity.TOP or Gravity.CENTER_HORIZONTAL) })
                    addView(imgeView, imgeView.run { LayoutParamsHelper.linearHeightDp(LayoutParamsHelper.matchParent(), 1.5f, 8, 4, 8) })
                }
            }.let { layout ->
                addView(layout, layout.run { LayoutParamsHelper.weighted(0, LayoutParamsHelper.wrapContent(), 1f, Gravity.TOP or Gravity.CENTER_HORIZONTAL) })
            }
        }

        onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // Runs both when focus is gained and when it is lost, and sends focus to the first
                // box either way.
                editTexts[0].requestFocus()
            }
        }
    }

    /**
     * Trims each box and joins them, so empty boxes add nothing: boxes '1', '', '3', '4' read as
     * '134'.
     */
    val text get() = editTexts.joinToString(separator = "") { it.text.trim() }

    fun setOnCompleteListener(onCompleteListener: () -> Unit) {
        this.onCompleteListener = onCompleteListener
    }
}
