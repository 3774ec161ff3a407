/*
 * Pins formatNumberWithSeparators to ASCII digits and comma grouping while the default locale is
 * Persian.
 */
package ir.mimelin.android.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class NumberUtilsTest {

    @Test
    fun groupsWithAsciiDigitsAndCommasWhateverTheDefaultLocale() {
        val saved = Locale.getDefault()
        // The default locale is process-wide, so the finally block restores it for later tests.
        Locale.setDefault(Locale("fa", "IR"))
        try {
            assertEquals("1,234,567", NumberUtils.formatNumberWithSeparators(1234567L))
            assertEquals("", NumberUtils.formatNumberWithSeparators(null))
        } finally {
            Locale.setDefault(saved)
        }
    }
}
