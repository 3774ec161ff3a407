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
 * A row of the income screens: a title (android:text of the layout) and a number shown with
 * thousands separators.
 */
class IncomeItemRow @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView: TextView
    private val valueView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(ResourceUtils.dp(16), ResourceUtils.dp(12), ResourceUtils.dp(16), ResourceUtils.dp(12))

        valueView = TextView(context).apply {
            typeface = FontUtils.getBoldTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColor(context, R.color.textColor))
        }
        addView(valueView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        titleView = TextView(context).apply {
            typeface = FontUtils.getRegularTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColor(context, R.color.textColor))
            gravity = Gravity.RIGHT
            val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
            text = array.getText(0)
            array.recycle()
        }
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setValue(value: Int) = setValue(value.toLong())

    fun setValue(value: Long?) {
        valueView.text = PersianTextUtils.formatNumberWithSeparators(value ?: 0L)
    }
}
