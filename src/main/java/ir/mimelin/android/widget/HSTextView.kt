package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.persian.utils.FontUtils

/**
 * The app's text view for views built in code: the font resource, text size (sp) and text color
 * resource are given to the constructor. From XML it is a plain AppCompatTextView.
 */
open class HSTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, fontRes: Int, textSizeSp: Float, colorRes: Int) : super(context) {
        typeface = FontUtils.getTypeface(context, fontRes)
        textSize = textSizeSp
        setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /** Puts the drawable resource [drawableRes] at the right of the text. */
    fun setRightDrawable(drawableRes: Int) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
    }
}
