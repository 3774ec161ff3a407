@file:JvmName("PriceFormat")

package core.app.common.util

import android.text.SpannableStringBuilder
import ir.mimelin.android.utils.toSpannablePrice

/** A toman amount for display, as toSpannablePrice gives it. */
fun formatPrice(amount: String): SpannableStringBuilder = amount.toSpannablePrice()
