@file:JvmName("PersianExtensions")

package app.persian.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import java.text.NumberFormat
import java.util.Locale

/** The resource id an attribute of the theme points at (e.g. selectableItemBackground). */
fun Context.attrResId(attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return value.resourceId
}

fun Context.color(colorRes: Int): Int = ResourceUtils.getColor(this, colorRes)

fun Context.drawable(drawableRes: Int): Drawable? = ResourceUtils.getDrawable(this, drawableRes)

/** Persian digits become ASCII digits (see DigitConverter). */
fun String.convert(): String = DigitConverter.convert(this)

fun String.toEnglishDigits(): String = DigitConverter.toEnglishDigits(this)

/** "1234567" becomes "1,234,567"; text that is not a whole number is returned unchanged. */
fun String.formatNumber(): String {
    val number = DigitConverter.toEnglishDigits(this).trim().toLongOrNull() ?: return this
    return NumberFormat.getNumberInstance(Locale.US).format(number)
}

fun View.disable() {
    isEnabled = false
}

val Int.px: Int
    get() = ResourceUtils.dp(this)

@JvmName("pxOf")
fun px(dp: Int): Int = ResourceUtils.dp(dp)

val Int.pxFloat: Float
    get() = ResourceUtils.dpFloat(this)

val Int.dpFloat: Float
    get() = ResourceUtils.dpFloat(this)

@JvmName("dpFloatOf")
fun dpFloat(dp: Int): Float = ResourceUtils.dpFloat(dp)

fun Int.dpToPxFloat(): Float = ResourceUtils.dpToPxFloat(this)

@JvmName("dpToPxFloatOf")
fun dpToPxFloat(dp: Int): Float = ResourceUtils.dpToPxFloat(dp)

/** Tints the image with the color resource [colorRes]. */
fun ImageView.setTint(colorRes: Int) {
    setColorFilter(ContextCompat.getColor(context, colorRes))
}

fun ImageView.loadImageFromUrl(context: Context, url: String?) {
    Glide.with(context).load(url).into(this)
}

@JvmName("loadImageFromUrlInto")
fun loadImageFromUrl(imageView: ImageView, context: Context, url: String?) =
    imageView.loadImageFromUrl(context, url)

/** Loads [url] through a GlideUrl whose request states that only an image is accepted. */
fun ImageView.loadImageWithHeaders(context: Context, url: String) {
    val glideUrl = GlideUrl(
        url,
        LazyHeaders.Builder()
            .addHeader("Accept", "image/*")
            .build()
    )
    Glide.with(context).load(glideUrl).into(this)
}

fun logDebug(message: String) = Logger.d(message)
