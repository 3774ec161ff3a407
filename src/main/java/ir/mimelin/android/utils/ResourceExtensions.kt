/*
 * Converts dp to pixels and resolves colors, drawables, strings, typefaces and the action bar
 * height, mostly by forwarding to ResourceUtils or FontUtils. Many helpers come in two forms: a
 * Kotlin extension and a top-level function that takes the receiver as a parameter. Java calls
 * both as static methods of ResourceExtensions. Where the two forms would compile to the same JVM
 * signature, as getColorInt(Context, Int) does, the JvmName renames are what let both exist.
 */
@file:JvmName("ResourceExtensions")

package ir.mimelin.android.utils

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import app.persian.utils.FontUtils
import app.persian.utils.ResourceUtils
import ir.mimelin.android.R

/** Pixels of this many dp. */
val Int.dp: Int
    get() = ResourceUtils.dp(this)

/**
 * Java calls this dpOf; it gives the same value as Int.dp.
 */
@JvmName("dpOf")
fun dp(value: Int): Int = ResourceUtils.dp(value)

/**
 * The same conversion as Int.dp, kept as an unrounded Float.
 */
val Int.dpF: Float
    get() = ResourceUtils.dpFloat(this)

@JvmName("dpFOf")
fun dpF(value: Int): Float = ResourceUtils.dpFloat(value)

/**
 * This function and the Int.dpToPx property share a name; Kotlin tells them apart by the call's
 * parentheses.
 */
fun Int.dpToPx(): Int = ResourceUtils.dpToPx(this)

/** The same conversion as a Float, for canvas radii and the like. */
val Int.dpToPx: Float
    get() = ResourceUtils.dpToPxFloat(this)

/**
 * Without the rename this would compile to dpToPx(int), the same signature as the extension
 * function above.
 */
@JvmName("dpToPxOf")
fun dpToPx(value: Int): Int = ResourceUtils.dpToPx(value)

/**
 * This calls ResourceUtils.dp, as Int.dp does, so it returns the same pixel value.
 */
fun Int.toDp(): Int = ResourceUtils.dp(this)

fun Int.toDpFloat(): Float = ResourceUtils.dpFloat(this)

fun Context?.getColorCompat(colorRes: Int): Int = ResourceUtils.getColor(this, colorRes)

/**
 * The nullable-context form of getColorCompat; both forms pass the context straight to
 * ResourceUtils.getColor.
 */
@JvmName("colorCompatOf")
fun getColorCompat(context: Context?, colorRes: Int): Int = ResourceUtils.getColor(context, colorRes)

fun Context.getColorInt(colorRes: Int): Int = ResourceUtils.getColor(this, colorRes)

@JvmName("colorIntOf")
fun getColorInt(context: Context, colorRes: Int): Int = ResourceUtils.getColor(context, colorRes)

fun View.getColorInt(colorRes: Int): Int = ResourceUtils.getColor(context, colorRes)

@JvmName("colorIntOfView")
fun getColorInt(view: View, colorRes: Int): Int = ResourceUtils.getColor(view.context, colorRes)

fun Context.getCompatColor(colorRes: Int): Int = ResourceUtils.getColor(this, colorRes)

fun Context.colorOf(colorRes: Int): Int = ResourceUtils.getColor(this, colorRes)

fun Context?.getDrawableCompat(drawableRes: Int): Drawable? = ResourceUtils.getDrawable(this, drawableRes)

@JvmName("drawableCompatOf")
fun getDrawableCompat(context: Context?, drawableRes: Int): Drawable? = ResourceUtils.getDrawable(context, drawableRes)

/** The app's primary color (R.color.colorPrimary), used for toolbars. */
fun Context.getPrimaryColor(): Int = ResourceUtils.getColor(this, R.color.colorPrimary)

@JvmName("primaryColorOf")
fun getPrimaryColor(context: Context): Int = context.getPrimaryColor()

/** The theme's action bar height (?attr/actionBarSize) in pixels. */
fun Context.getActionBarHeight(): Int {
    val value = TypedValue()
    // Passing true resolves a theme reference down to the actual dimension. If the theme lacks
    // actionBarSize, the result is 0 rather than an error.
    return if (theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
        // Scales the dimension by the display density; for example, 56dp becomes 112 pixels at
        // density 2.
        TypedValue.complexToDimensionPixelSize(value.data, resources.displayMetrics)
    } else 0
}

@JvmName("actionBarHeightOf")
fun getActionBarHeight(context: Context): Int = context.getActionBarHeight()

val Context.actionBarHeight: Int
    /**
     * The default getter would compile to getActionBarHeight(Context), which clashes with the
     * extension function, so the getter is renamed.
     */
    @JvmName("actionBarHeightProperty") get() = getActionBarHeight()

fun View.getString(stringRes: Int): String = context.getString(stringRes)

fun View.getString2(stringRes: Int): String = context.getString(stringRes)

fun Context.getString2(stringRes: Int): String = getString(stringRes)

fun View.getStringRes(stringRes: Int): String = context.getString(stringRes)

fun Context.getStringRes(stringRes: Int): String = getString(stringRes)

fun Context.stringOf(stringRes: Int): String = getString(stringRes)

/**
 * The regular weight of FontUtils.
 */
fun getDefaultTypeface(context: Context): Typeface = FontUtils.getRegularTypeface(context)

fun getTextTypeface(context: Context): Typeface = FontUtils.getTextTypeface(context)

/** The face of links inside text: the medium weight. */
fun getLinkTypeface(context: Context): Typeface = FontUtils.getMediumTypeface(context)
