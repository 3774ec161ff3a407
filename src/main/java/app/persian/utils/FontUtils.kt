/*
 * Loads the app's font resources as Typeface objects. Every named getter leads to the two-argument
 * getTypeface, so resource loading and the fallback sit in one place. The one-line functions are
 * aliases of the regular, medium and bold getters and add no behavior; @JvmStatic lets Java
 * callers reach them as static methods.
 */
package app.persian.utils

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import ir.mimelin.android.R

/**
 * The app's typefaces, loaded from the font resources. Regular text uses R.font.regular, headings
 * and emphasis R.font.medium, strong text R.font.bold, and digit fields the Farsi-numeral face.
 */
object FontUtils {

    /**
     * A null context throws a NullPointerException here through !!, although every getter accepts
     * Context?. When getFont returns null, Typeface.DEFAULT is returned, so the result is never
     * null.
     */
    @JvmStatic
    fun getTypeface(context: Context?, fontRes: Int): Typeface =
        ResourcesCompat.getFont(context!!, fontRes) ?: Typeface.DEFAULT

    /**
     * With no resource id, the regular face is chosen, so this overload gives the same result as
     * getRegularTypeface.
     */
    @JvmStatic
    fun getTypeface(context: Context?): Typeface = getRegularTypeface(context)

    @JvmStatic
    fun getRegularTypeface(context: Context?): Typeface = getTypeface(context, R.font.regular)

    @JvmStatic
    fun regular(context: Context?): Typeface = getRegularTypeface(context)

    @JvmStatic
    fun getRegular(context: Context?): Typeface = getRegularTypeface(context)

    @JvmStatic
    fun getRegularFont(context: Context?): Typeface = getRegularTypeface(context)

    /**
     * The text, input and secondary faces all resolve to the regular font.
     */
    @JvmStatic
    fun getTextTypeface(context: Context?): Typeface = getRegularTypeface(context)

    @JvmStatic
    fun inputTypeface(context: Context?): Typeface = getRegularTypeface(context)

    @JvmStatic
    fun getSecondaryTypeface(context: Context?): Typeface = getRegularTypeface(context)

    @JvmStatic
    fun secondaryTypeface(context: Context?): Typeface = getRegularTypeface(context)

    @JvmStatic
    fun getBoldTypeface(context: Context?): Typeface = getTypeface(context, R.font.bold)

    @JvmStatic
    fun bold(context: Context?): Typeface = getBoldTypeface(context)

    @JvmStatic
    fun getBold(context: Context?): Typeface = getBoldTypeface(context)

    @JvmStatic
    fun getMediumTypeface(context: Context?): Typeface = getTypeface(context, R.font.medium)

    /**
     * The primary, title, emphasis and value faces all resolve to the medium font, so changing
     * getMediumTypeface changes all of them.
     */
    @JvmStatic
    fun getPrimaryTypeface(context: Context?): Typeface = getMediumTypeface(context)

    @JvmStatic
    fun primaryTypeface(context: Context?): Typeface = getMediumTypeface(context)

    @JvmStatic
    fun getTitleTypeface(context: Context?): Typeface = getMediumTypeface(context)

    @JvmStatic
    fun getEmphasisTypeface(context: Context?): Typeface = getMediumTypeface(context)

    @JvmStatic
    fun valueTypeface(context: Context?): Typeface = getMediumTypeface(context)

    @JvmStatic
    fun getDigitTypeface(context: Context?): Typeface = getTypeface(context, R.font.ir_sans_mobile_fa_num)
}
