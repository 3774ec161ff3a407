/*
 * Builds one horizontal row in code: a bold price text, then a column holding a label over a
 * smaller gray count line, then a 24dp icon. setData fills the three texts in one call, and
 * setIconDrawableRes shows or hides the icon, so the two calls can come in either order. The icon
 * stays hidden until a nonzero resource is given.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R

/**
 * A price row of the passengers sheet: an icon, the passengers of one age group with the price
 * of one ticket under it, and the group's total at the left.
 */
class PassengerPriceView(context: Context) : LinearLayout(context) {

    private val iconView = ImageView(context)
    /**
     * labelView, countView and priceView are vals assigned in init. Kotlin requires each one to be
     * assigned exactly once there before setData can use it.
     */
    private val labelView: TextView
    private val countView: TextView
    private val priceView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(ResourceUtils.dp(16), ResourceUtils.dp(8), ResourceUtils.dp(16), ResourceUtils.dp(8))

        // priceView is added first, so it is the row's first child. In a left-to-right layout that
        // puts the total at the left edge.
        priceView = TextView(context).apply {
            typeface = FontUtils.getBoldTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColor(context, R.color.textColor))
        }
        addView(priceView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        // The column gets width 0 and weight 1, so it takes all the width left over after the
        // price and the icon.
        val column = LinearLayout(context).apply { orientation = VERTICAL }
        labelView = TextView(context).apply {
            typeface = FontUtils.getRegularTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColor(context, R.color.textColor))
            gravity = Gravity.RIGHT
        }
        countView = TextView(context).apply {
            typeface = FontUtils.getRegularTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ContextCompat.getColor(context, R.color.gray))
            gravity = Gravity.RIGHT
        }
        // MATCH_PARENT width is what lets each text's RIGHT gravity push it to the column's right
        // edge, next to the icon.
        column.addView(labelView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        column.addView(countView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(column, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        // The icon starts GONE, so a row without an icon reserves no space for it or for its 8dp
        // left margin.
        iconView.visibility = GONE
        addView(iconView, LayoutParams(ResourceUtils.dp(24), ResourceUtils.dp(24)).apply {
            leftMargin = ResourceUtils.dp(8)
        })
    }

    /** [label]: the passengers; [price]: the total; [count]: the price of one ticket. */
    fun setData(label: String?, price: CharSequence?, count: String?) {
        // A null argument leaves that view empty.
        labelView.text = label
        priceView.text = price
        countView.text = count
    }

    /** Shows the drawable resource [iconRes] beside the row; 0 hides the icon. */
    fun setIconDrawableRes(iconRes: Int) {
        // 0 is never a valid resource id, so it stands for "no icon" and hides the view.
        if (iconRes == 0) {
            iconView.visibility = GONE
        } else {
            iconView.setImageResource(iconRes)
            iconView.visibility = VISIBLE
        }
    }
}
