package app.persian.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import kotlin.math.roundToInt

/**
 * Resource look-ups (colors, drawables) and dp to pixel conversion. Sizes use the display density
 * of the system resources, so they can be taken before any view exists.
 */
object ResourceUtils {

    private val density: Float
        get() = Resources.getSystem().displayMetrics.density

    /** Pixels for [dp] density-independent pixels, rounded to the nearest pixel. */
    @JvmStatic
    fun dp(dp: Int): Int = (dp * density).roundToInt()

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp(dp)

    @JvmStatic
    fun px(dp: Int): Int = dp(dp)

    @JvmStatic
    fun dpToInt(dp: Int): Int = dp(dp)

    @JvmStatic
    fun dpInt(dp: Int): Int = dp(dp)

    @JvmStatic
    fun dpValue(dp: Int): Int = dp(dp)

    @JvmStatic
    fun dpToPxFloat(dp: Int): Float = dp * density

    @JvmStatic
    fun dpToFloat(dp: Int): Float = dp * density

    @JvmStatic
    fun dpFloat(dp: Int): Float = dp * density

    @JvmStatic
    fun dpHeight(dp: Int): Float = dp * density

    @JvmStatic
    fun dpFloatToPx(dp: Float): Float = dp * density

    @JvmStatic
    fun getColor(context: Context?, colorRes: Int): Int = ContextCompat.getColor(context!!, colorRes)

    @JvmStatic
    fun color(context: Context?, colorRes: Int): Int = getColor(context, colorRes)

    @JvmStatic
    fun getColorRes(context: Context?, colorRes: Int): Int = getColor(context, colorRes)

    @JvmStatic
    fun getColorCompat(context: Context?, colorRes: Int): Int = getColor(context, colorRes)

    /** The drawable of [drawableRes]; resource id 0 gives no drawable. */
    @JvmStatic
    fun getDrawable(context: Context?, drawableRes: Int): Drawable? =
        if (drawableRes == 0) null else ContextCompat.getDrawable(context!!, drawableRes)

    @JvmStatic
    fun getDrawableCompat(context: Context?, drawableRes: Int): Drawable? = getDrawable(context, drawableRes)

    @JvmStatic
    fun getDrawableRes(context: Context?, drawableRes: Int): Drawable? = getDrawable(context, drawableRes)

    /** Tints [drawable] in place with the color int [color] and returns it. */
    @JvmStatic
    fun tintDrawable(drawable: Drawable?, color: Int): Drawable? {
        if (drawable == null) return null
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }

    @JvmStatic
    fun setDrawableTint(drawable: Drawable?, color: Int) {
        tintDrawable(drawable, color)
    }

    /** A picked Jalali day as shown on the expiry date buttons: year/MM/dd. */
    @JvmStatic
    fun formatExpiry(date: com.alirezaafkar.sundatepicker.components.DateItem): String =
        String.format(java.util.Locale.US, "%d/%02d/%02d", date.year, date.month, date.day)
}
