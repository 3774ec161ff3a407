package ir.mimelin.android.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R

/**
 * A tappable field showing a choice (city, date) with an icon at its right. [setSelectedMode]
 * marks it as filled, [setErrorMode] as missing.
 */
class ClickableTextView(context: Context, iconRes: Int, private val iconTintRes: Int) : AppCompatTextView(context) {

    private val icon = ResourceUtils.getDrawable(context, iconRes)?.mutate()

    init {
        typeface = FontUtils.getRegularTypeface(context)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        setPadding(ResourceUtils.dp(12), 0, ResourceUtils.dp(12), 0)
        compoundDrawablePadding = ResourceUtils.dp(8)
        setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        setBackgroundResource(R.drawable.drawable_edittext_shadow)
        isClickable = true
        setNormalMode()
    }

    private fun tint(textColorRes: Int, iconColorRes: Int) {
        setTextColor(ContextCompat.getColor(context, textColorRes))
        icon?.setTint(ContextCompat.getColor(context, iconColorRes))
    }

    /** Nothing chosen yet. */
    fun setNormalMode() = tint(R.color.gray, iconTintRes)

    /** A value is chosen. */
    fun setSelectedMode() = tint(R.color.textColor, iconTintRes)

    /** The value is required and missing. */
    fun setErrorMode() = tint(R.color.red, R.color.red)
}
