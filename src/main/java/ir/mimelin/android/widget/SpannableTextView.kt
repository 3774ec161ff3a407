/*
 * A text view whose text comes from a styled attribute or from setMainText, with the part between
 * marker strings turned into a clickable, colored, emphasized link. updateSpannableText rebuilds
 * the span each time the text changes. It also sets LinkMovementMethod so taps reach the span, and
 * the span calls the listener set by setOnSpanClickListener.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import app.persian.utils.FontUtils
import ir.mimelin.android.utils.getColorCompat

import ir.mimelin.android.R

class SpannableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    private var mainText: String = ""

    private var highlightedTextColor: Int = 0

    lateinit var highlightText: String

    var spanStart = 0
    var spanEnd = 0

    private var onSpanClickListener: (() -> Unit)? = null

    private var gravity: Int = 0

    init {
        // Reads the main text, the highlight color (falling back to a color resource), and a
        // gravity that stays -1 when the attribute is unset.
        context.obtainStyledAttributes(attrs, R.styleable.SpannableTextView, defStyleAttr, 0).let {
            mainText = it.getString(1).orEmpty()
            highlightedTextColor = it.getColor(2, context.getColorCompat(2131099764))
            gravity = it.getInt(0, -1)
            it.recycle()
        }
        updateSpannableText()
    }


    private fun updateSpannableText() {
        movementMethod = LinkMovementMethod.getInstance()

        setHighlightColor(context.getColorCompat(2131099765))

        highlightText = resources.getString(2131887545)

        // The clickable part runs from the first to the last occurrence of the marker; each marker becomes a space
        spanStart = mainText.indexOf(highlightText, startIndex = 0)
        // Example with a one-character marker such as *: 'ab*cd*e' gives spanStart 2 and spanEnd
        // 5, and the text becomes 'ab cd e' with the span over ' cd'.
        spanEnd = mainText.lastIndexOf(highlightText)
        mainText = mainText.replace(highlightText, " ")

        val spanString = Spannable.Factory.getInstance().newSpannable(mainText)

        // A span is attached only when both indices are above zero; otherwise the text shows
        // without a link.
        if (spanStart > 0 && spanEnd > 0) {
            spanString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (onSpanClickListener != null) onSpanClickListener?.invoke()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    ds.color = highlightedTextColor
                    ds.typeface = FontUtils.getEmphasisTypeface(context)
                }
            }, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        text = spanString
        if (gravity != -1) {
            setGravity(gravity)
        }
    }

    fun setHighlightedTextColor(highlightedTextColor: Int) {
        // The span reads this field when it draws, so the new color shows at the next redraw.
        this.highlightedTextColor = highlightedTextColor
    }

    fun setMainText(mainText: String) {
        this.mainText = mainText
        updateSpannableText()
    }

    fun setOnSpanClickListener(onSpanClickListener: () -> Unit) {
        this.onSpanClickListener = onSpanClickListener
    }
}
