/*
 * Checks that Persian and Arabic-Indic digits become ASCII while other characters stay, and that
 * null gives an empty string. Also checks that formatNumber groups all-digit text by thousands but
 * leaves mixed text alone.
 */
package app.persian.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class DigitConverterTest {

    @Test
    fun turnsPersianAndArabicDigitsIntoAsciiAndKeepsTheRest() {
        assertEquals("0912-345 abc", DigitConverter.toEnglishDigits("\u06F0\u06F9\u06F1\u06F2-\u0663\u0664" + "5 abc"))
        assertEquals("", DigitConverter.toEnglishDigits(null))
    }

    @Test
    fun formatNumberGroupsThousandsOfTypedDigitsAndLeavesOtherTextAlone() {
        assertEquals("1,234,567", "\u06F1\u06F2\u06F3\u06F4\u06F5\u06F6\u06F7".formatNumber())
        assertEquals("12a", "12a".formatNumber())
    }
}
