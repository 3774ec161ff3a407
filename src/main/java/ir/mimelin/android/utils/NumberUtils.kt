package ir.mimelin.android.utils

import java.text.NumberFormat
import java.util.Locale

object NumberUtils {

    /** 1234567 becomes "1,234,567" (ASCII digits, comma grouping); null gives "". */
    @JvmStatic
    fun formatNumberWithSeparators(number: Long?): String =
        if (number == null) "" else NumberFormat.getNumberInstance(Locale.US).format(number)
}
