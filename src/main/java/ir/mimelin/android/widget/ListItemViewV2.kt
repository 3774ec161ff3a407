package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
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
 * A summary row of the insurance previews: an icon and a title at the right, the value at the
 * left, and, once a left-icon listener is set, a tappable arrow beside the value.
 */
class ListItemViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnLeftIconClickListener {
        fun onLeftIconClick()
    }

    private val iconView = ImageView(context)
    private val titleView: TextView
    private val valueView: TextView
    private val leftIconView = ImageView(context)
    private var leftIconClickListener: OnLeftIconClickListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutDirection = LAYOUT_DIRECTION_LTR
        setPadding(ResourceUtils.dp(16), ResourceUtils.dp(12), ResourceUtils.dp(16), ResourceUtils.dp(12))

        leftIconView.setImageResource(R.drawable.ic_keyboard_arrow_left_24dp)
        leftIconView.visibility = GONE
        leftIconView.setOnClickListener { leftIconClickListener?.onLeftIconClick() }
        addView(leftIconView, LayoutParams(ResourceUtils.dp(24), ResourceUtils.dp(24)))

        valueView = TextView(context).apply {
            typeface = FontUtils.getMediumTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColor(context, R.color.textColor))
            gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            isSingleLine = true
        }
        addView(valueView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        titleView = TextView(context).apply {
            typeface = FontUtils.getRegularTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(ContextCompat.getColor(context, R.color.textColor))
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        }
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = ResourceUtils.dp(8)
        })

        addView(iconView, LayoutParams(ResourceUtils.dp(24), ResourceUtils.dp(24)).apply {
            leftMargin = ResourceUtils.dp(8)
        })
    }

    /**
     * [iconRes]: the drawable at the right; 0 leaves the row without an icon. [leftIcon]: the
     * drawable beside the value, shown when not 0.
     */
    fun setValues(title: String?, value: CharSequence?, iconRes: Int, leftIcon: Int = 0) {
        titleView.text = title
        valueView.text = value
        if (iconRes == 0) {
            iconView.visibility = GONE
        } else {
            iconView.setImageResource(iconRes)
            iconView.visibility = VISIBLE
        }
        if (leftIcon != 0) {
            leftIconView.setImageResource(leftIcon)
            leftIconView.visibility = VISIBLE
        }
    }

    /** Tints the right icon with the color resource [colorRes]. */
    fun setIconColor(colorRes: Int) {
        iconView.setColorFilter(ContextCompat.getColor(context, colorRes))
    }

    /** Tints the left arrow with the color resource [colorRes]. */
    fun setLeftIconColor(colorRes: Int) {
        leftIconView.setColorFilter(ContextCompat.getColor(context, colorRes))
    }

    /** Shows the left arrow and sends its taps to [listener]; null hides it. */
    fun setMLeftIconClickListener(listener: OnLeftIconClickListener?) {
        leftIconClickListener = listener
        leftIconView.visibility = if (listener == null) GONE else VISIBLE
    }

    /** false lets a long value wrap onto more lines. */
    fun setSingleLine(singleLine: Boolean) {
        valueView.isSingleLine = singleLine
    }
}
