/*
 * Builds a fixed-style badge in code: bold white 11sp text centred on a red background with
 * rounded corners, where the caller sets only the text.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R

/** A small badge showing an offer's discount (e.g. "15%"). */
class DiscountView(context: Context) : AppCompatTextView(context) {

    init {
        typeface = FontUtils.getBoldTypeface(context)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        setTextColor(ContextCompat.getColor(context, R.color.white))
        gravity = Gravity.CENTER
        setPadding(ResourceUtils.dp(8), ResourceUtils.dp(2), ResourceUtils.dp(8), ResourceUtils.dp(2))
        // Each view gets its own GradientDrawable, which supplies the 10dp rounded corners and the
        // red fill.
        background = android.graphics.drawable.GradientDrawable().apply {
            cornerRadius = ResourceUtils.dpFloat(10)
            setColor(ContextCompat.getColor(context, R.color.red))
        }
    }

    /**
     * A null discount clears the text, but the padded red background still shows because nothing
     * here changes the view's visibility.
     */
    fun setDiscount(discount: String?) {
        text = discount
    }
}
