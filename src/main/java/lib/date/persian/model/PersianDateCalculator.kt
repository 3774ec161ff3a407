package lib.date.persian.model

import com.alirezaafkar.sundatepicker.components.JDF
import java.util.Calendar

/**
 * Day arithmetic on a Jalali date, built on the date picker's JDF: made from a Gregorian calendar
 * or from a Jalali year, month (1..12) and day, then moved by whole days.
 */
class PersianDateCalculator : JDF {

    constructor(calendar: Calendar) : super(calendar)

    constructor(year: Int, month: Int, day: Int) : super(year, month, day)

    val year: Int
        get() = iranianYear

    val month: Int
        get() = iranianMonth

    val day: Int
        get() = iranianDay

    fun addDays(days: Int) {
        nextDay(days)
    }

    fun subtractDays(days: Int) {
        previousDay(days)
    }
}
