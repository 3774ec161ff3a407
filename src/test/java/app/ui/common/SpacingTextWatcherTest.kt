/*
 * Checks the GapSpan marks that the card-number and price watchers lay on an editable text, each
 * over the character that a gap follows. Card numbers group by four from the start, and amounts
 * group by three from the end.
 */
package app.ui.common

import android.text.SpannableStringBuilder
import androidx.test.core.app.ApplicationProvider
import ir.mimelin.android.common.PriceFormatWatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpacingTextWatcherTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /** The ranges of the characters followed by a gap. */
    private fun gaps(text: SpannableStringBuilder): List<Pair<Int, Int>> =
        text.getSpans(0, text.length, SpacingTextWatcher.GapSpan::class.java)
            .map { text.getSpanStart(it) to text.getSpanEnd(it) }
            .sortedBy { it.first }

    @Test
    fun cardNumbersGetAGapAfterEachGroupOfFourButNotAtTheEnd() {
        val text = SpannableStringBuilder("6037991234567890")
        CardNumberTextWatcher(context, 8f).afterTextChanged(text)
        // Sixteen digits give spans at 3, 7 and 11, and the last character, at 15, gets none.
        assertEquals(listOf(3 to 4, 7 to 8, 11 to 12), gaps(text))
        assertEquals("6037991234567890", text.toString())
    }

    @Test
    fun amountsGetAGapAfterEachThousandCountedFromTheEnd() {
        val watcher = PriceFormatWatcher(context, 4f)
        val seven = SpannableStringBuilder("1234567")
        watcher.afterTextChanged(seven)
        // 1234567 groups as 1 234 567, so gaps follow indexes 0 and 3; 123456 groups as 123 456,
        // giving one gap after index 2.
        assertEquals(listOf(0 to 1, 3 to 4), gaps(seven))
        val six = SpannableStringBuilder("123456")
        watcher.afterTextChanged(six)
        assertEquals(listOf(2 to 3), gaps(six))
    }

    @Test
    fun gapsOfTheOldTextAreDroppedWhenItShrinks() {
        val watcher = CardNumberTextWatcher(context, 8f)
        val text = SpannableStringBuilder("12345")
        watcher.afterTextChanged(text)
        // Four characters need no gap, so the span laid after the fourth must be removed by the
        // next call.
        text.delete(4, 5)
        watcher.afterTextChanged(text)
        assertEquals(emptyList<Pair<Int, Int>>(), gaps(text))
    }
}
