/*
 * Robolectric tests of ExpireDateEditText that reach into its child views by position. The getters
 * below take child 1 as the field row, and its children 0 and 2 as year and month, with child 2 of
 * the view as the message. Any change in the widget's child order breaks every test.
 */
package ir.mimelin.android.widget

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import ir.mimelin.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpireDateEditTextTest {

    /**
     * JUnit makes a new instance for each test method, so every test starts from a fresh, empty
     * view.
     */
    private val view = ExpireDateEditText(ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme))

    // children: the label, the row [year, spacer, month], the message
    private val fields get() = view.getChildAt(1) as LinearLayout
    private val year get() = fields.getChildAt(0) as EditText
    private val month get() = fields.getChildAt(2) as EditText
    private val message get() = view.getChildAt(2) as TextView

    @Test
    fun setTextSplitsYearThenMonthAndGetTextJoinsThem() {
        // The first two digits go to the year and the last two to the month: "0307" gives year 03
        // and month 07, and getText joins them back in the same order.
        view.setText("0307")
        assertEquals("03", year.text.toString())
        assertEquals("07", month.text.toString())
        assertEquals("0307", view.getText())
    }

    @Test
    fun aMonthAboveTwelveIsFlaggedUntilAValidOneIsTyped() {
        month.setText("13")
        assertEquals("ماه را به درستی وارد کنید!", message.text.toString())
        month.setText("12")
        assertEquals("", message.text.toString())
    }

    @Test
    fun completesOnceTheYearHasTwoDigits() {
        var completed = 0
        view.onCompleteListener = { completed++ }
        // One year digit does not complete; the second digit fires the listener exactly once.
        year.setText("0")
        assertEquals(0, completed)
        year.setText("03")
        assertEquals(1, completed)
    }
}
