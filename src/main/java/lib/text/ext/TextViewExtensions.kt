@file:JvmName("TextViewExtensions")

package lib.text.ext

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.widget.TextView

/** Tints every compound drawable of the text view with [color]. */
fun TextView.setDrawableColor(color: Int) {
    for (drawable in compoundDrawablesRelative + compoundDrawables) {
        drawable?.mutate()?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

/**
 * Lets a single line that is too long scroll sideways (marquee), [repeatLimit] times, while the
 * view is selected.
 */
fun TextView.setHorizontalScroll(repeatLimit: Int) {
    setHorizontallyScrolling(true)
    ellipsize = TextUtils.TruncateAt.MARQUEE
    marqueeRepeatLimit = repeatLimit
    isSelected = true
}
