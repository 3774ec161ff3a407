@file:JvmName("HelperExtensions")

package ir.mimelin.android.helper

import android.content.Context
import android.graphics.Typeface
import android.widget.ImageView
import app.persian.utils.FontUtils
import app.persian.utils.Logger
import com.bumptech.glide.Glide

fun getDefaultFont(context: Context): Typeface = FontUtils.getRegularTypeface(context)

fun getBoldFont(context: Context): Typeface = FontUtils.getBoldTypeface(context)

/** The typeface of the font resource [fontRes]. */
fun getFont(context: Context, fontRes: Int): Typeface = FontUtils.getTypeface(context, fontRes)

/**
 * Loads [url] into the image view; [placeholder] (a drawable resource, 0 for none) shows until it
 * arrives and when it fails.
 */
fun ImageView.loadImageWithPlaceholder(context: Context, url: String?, placeholder: Int) {
    val request = Glide.with(context).load(url)
    if (placeholder != 0) {
        request.placeholder(placeholder).error(placeholder).into(this)
    } else {
        request.into(this)
    }
}

fun logThis(message: String) = Logger.log(message)
