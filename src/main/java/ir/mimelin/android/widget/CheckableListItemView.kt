package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R

/**
 * A list row with a title and a check box. Only [setChecked] changes the box: the row's owner
 * decides what a tap means.
 */
class CheckableListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val titleView: TextView
    private val checkBox: CheckBox

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = ResourceUtils.dp(48)
        setPadding(ResourceUtils.dp(16), 0, ResourceUtils.dp(16), 0)

        checkBox = CheckBox(context).apply {
            isClickable = false
            isFocusable = false
        }
        addView(checkBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        titleView = TextView(context).apply {
            typeface = FontUtils.getRegularTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColor(context, R.color.textColor))
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        }
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setTitle(titleRes: Int) {
        titleView.setText(titleRes)
    }

    fun setChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }

    fun isChecked(): Boolean = checkBox.isChecked
}
