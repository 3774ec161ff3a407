/*
 * Builds a filter button in code: a horizontal row holding a right-aligned column, with a small
 * gray title over a single-line value, followed by a 24dp icon. The init block lays it out once
 * and the setters only change text, image and tint, so callers call a setValues overload first and
 * then setValue whenever the choice changes.
 */
package ir.mimelin.android.ui.useful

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
import ir.mimelin.android.utils.setRippleBackground

/**
 * A filter button of the result lists: an icon, the filter's title and, under it, the value
 * currently chosen.
 */
class FilterItemView(context: Context) : LinearLayout(context) {

    private val iconView = ImageView(context)
    private val titleView: TextView
    /**
     * Both text views are vals assigned exactly once in init, after the column that holds them is
     * created.
     */
    private val valueView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setPadding(ResourceUtils.dp(8), ResourceUtils.dp(4), ResourceUtils.dp(8), ResourceUtils.dp(4))
        setRippleBackground()
        // Clickable from the start, so the row takes taps as soon as it is built.
        isClickable = true

        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.RIGHT
        }
        titleView = TextView(context).apply {
            typeface = FontUtils.getRegularTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ContextCompat.getColor(context, R.color.gray))
        }
        valueView = TextView(context).apply {
            typeface = FontUtils.getMediumTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTextColor(ContextCompat.getColor(context, R.color.textColor))
            isSingleLine = true
        }
        texts.addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        texts.addView(valueView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The column is added before the icon, so in a left-to-right layout the icon sits on the
        // right, 8dp from the texts.
        addView(texts, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(iconView, LayoutParams(ResourceUtils.dp(24), ResourceUtils.dp(24)).apply {
            leftMargin = ResourceUtils.dp(8)
        })
    }

    /** [titleRes]: string resource of the filter's name; [iconRes]: its drawable. */
    fun setValues(titleRes: Int, value: String?, iconRes: Int) {
        titleView.setText(titleRes)
        // A null value leaves the value line empty.
        valueView.text = value
        iconView.setImageResource(iconRes)
    }

    /** As [setValues], with the icon tinted by the color resource [iconColorRes]. */
    fun setValues(titleRes: Int, value: String?, iconRes: Int, iconColorRes: Int) {
        setValues(titleRes, value, iconRes)
        // The tint stays on the icon, so a later call to the three-argument setValues changes the
        // image but keeps this color filter.
        iconView.setColorFilter(ContextCompat.getColor(context, iconColorRes))
    }

    /** Shows the newly chosen value. */
    fun setValue(value: String?) {
        valueView.text = value
    }
}
