/*
 * Stacks two centered texts: a 12sp title read once from the layout's android:text, and a bold
 * 16sp value that stays empty until one of the setValue overloads fills it. The Long overload
 * formats an amount, and the String overload shows any text unchanged.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.persian.utils.FontUtils
import app.persian.utils.PersianTextUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R

/**
 * A total of the income screen: its title (android:text of the layout) over a value, an amount
 * in toman shown with thousands separators, or a text as it is (the user's score).
 */
class TotalPriceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView: TextView
    private val valueView: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setPadding(ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8))

        titleView = TextView(context).apply {
            typeface = FontUtils.getRegularTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ContextCompat.getColor(context, R.color.textColor))
            gravity = Gravity.CENTER
            // The attribute array holds just android.R.attr.text, so index 0 is that attribute.
            // When the view is built in code with null attrs, getText returns null and the title
            // stays empty.
            val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
            text = array.getText(0)
            // recycle returns the TypedArray to the system. It must come after getText, because
            // the array cannot be read once recycled.
            array.recycle()
        }
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        valueView = TextView(context).apply {
            typeface = FontUtils.getBoldTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ContextCompat.getColor(context, R.color.textColor))
            gravity = Gravity.CENTER
        }
        addView(valueView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * For an amount, passes the number to PersianTextUtils, which adds the separators. No unit is
     * appended here.
     */
    fun setValue(value: Long) {
        valueView.text = PersianTextUtils.formatNumberWithSeparators(value)
    }

    /**
     * The String overload is for values that are not amounts, such as the score, and sets the text
     * as given.
     */
    fun setValue(value: String) {
        valueView.text = value
    }
}
