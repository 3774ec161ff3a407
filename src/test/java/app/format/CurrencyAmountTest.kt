/*
 * Checks that CurrencyAmount groups thousands with commas and puts the amount before the currency
 * text, joined by a space.
 */
package app.format

import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

class CurrencyAmountTest {

    @Test
    fun putsTheGroupedAmountBeforeTheCurrency() {
        assertEquals("12,500 \u062A\u0648\u0645\u0627\u0646", CurrencyAmount(BigDecimal(12500), "\u062A\u0648\u0645\u0627\u0646").format())
    }
}
