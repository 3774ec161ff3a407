package lib.date.persian.calendar

import com.alirezaafkar.sundatepicker.components.JDF

/**
 * A day held both as Jalali and Gregorian, built on the date picker's JDF. Starts at today;
 * setGregorianDate moves it to a Gregorian day, after which getYear, getMonth (1..12) and getDay
 * give the same day in the Jalali calendar.
 */
class PersianCalendar : JDF() {

    fun getYear(): Int = iranianYear

    fun getMonth(): Int = iranianMonth

    fun getDay(): Int = iranianDay
}
