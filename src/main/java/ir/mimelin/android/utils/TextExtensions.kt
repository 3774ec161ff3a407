@file:JvmName("TextExtensions")

package ir.mimelin.android.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import app.persian.utils.DigitConverter
import app.persian.utils.Logger
import ir.mimelin.android.Base
import ir.mimelin.android.R
import java.text.NumberFormat
import java.util.Locale

/**
 * Persian and Arabic-Indic digits become ASCII digits and thousands separators (',' and the
 * Arabic U+066C) are dropped, so an amount or a number typed in a form can be sent as is.
 */
fun String.normalizeDigits(): String =
    DigitConverter.toEnglishDigits(this).replace(",", "").replace("\u066C", "")

/** "1234567" becomes "1,234,567"; text that is not a whole number is returned unchanged. */
internal fun groupDigits(amount: String): String {
    val number = amount.normalizeDigits().trim().toLongOrNull() ?: return amount
    return NumberFormat.getNumberInstance(Locale.US).format(number)
}

private fun priceSpannable(amount: String, unitSize: Float, wholeSize: Float?): SpannableStringBuilder {
    val number = groupDigits(amount)
    val unit = Base.getContext().getString(R.string.toman)
    val spannable = SpannableStringBuilder("$number $unit")
    if (wholeSize != null) {
        spannable.setSpan(RelativeSizeSpan(wholeSize), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    spannable.setSpan(
        RelativeSizeSpan(unitSize),
        number.length + 1,
        spannable.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return spannable
}

/**
 * A toman amount for display: the number with thousands separators followed by the currency
 * word (R.string.toman) at 3/4 of the text size. A null amount shows the currency word alone.
 */
fun String?.toSpannablePrice(): SpannableStringBuilder = priceSpannable(this ?: "", 0.75f, null)

@JvmName("spannablePriceOf")
fun toSpannablePrice(amount: String?): SpannableStringBuilder = amount.toSpannablePrice()

/** As [toSpannablePrice], for secondary rows: the whole text at 85% and the unit smaller still. */
fun String?.toSmallSpannablePrice(): SpannableStringBuilder = priceSpannable(this ?: "", 0.7f, 0.85f)

@JvmName("smallSpannablePriceOf")
fun toSmallSpannablePrice(amount: String?): SpannableStringBuilder = amount.toSmallSpannablePrice()

/** The number with thousands separators, without a currency word. */
fun String.toSpannableText(): SpannableStringBuilder = SpannableStringBuilder(groupDigits(this))

/** The current time in milliseconds, as the text PersianTextUtils.formatTimestamp reads. */
fun timestamp(context: Context): String = System.currentTimeMillis().toString()

fun log(message: String) = Logger.log(message)
