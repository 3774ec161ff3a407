/*
 * Builds a clickable horizontal row with a ripple background: a 13sp text followed by a 20dp icon,
 * with a 4dp gap before the icon. Nothing shows until setValues is called, which loads the
 * drawable and resolves both color resources to tint the text and the icon.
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
import ir.mimelin.android.utils.setRippleBackground

/** A text button with an icon at its right, both tinted with color resources. */
class RightIconButton(context: Context) : LinearLayout(context) {

    private val textView: TextView
    private val iconView = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8), ResourceUtils.dp(8))
        setRippleBackground()
        // Marks the row as taking presses, so the ripple reacts to touches on the whole row.
        isClickable = true

        textView = TextView(context).apply {
            typeface = FontUtils.getRegularTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(iconView, LayoutParams(ResourceUtils.dp(20), ResourceUtils.dp(20)).apply {
            leftMargin = ResourceUtils.dp(4)
        })
    }

    /** [iconId]: drawable resource; [textColor], [iconColor]: color resources. */
    fun setValues(iconId: Int, text: String?, textColor: Int, iconColor: Int) {
        // Every id passed here is a resource id. ContextCompat.getColor throws
        // Resources.NotFoundException if it is given a raw ARGB value instead of a color resource.
        iconView.setImageDrawable(ResourceUtils.getDrawable(context, iconId))
        // The single-color setColorFilter uses SRC_ATOP, so every opaque pixel of the icon takes
        // the color and its transparent parts stay clear.
        iconView.setColorFilter(ContextCompat.getColor(context, iconColor))
        textView.text = text
        textView.setTextColor(ContextCompat.getColor(context, textColor))
    }
}
