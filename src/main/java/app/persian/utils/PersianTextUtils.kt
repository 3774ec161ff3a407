package app.persian.utils

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.format.DateFormat
import android.util.Base64
import android.view.View
import ir.mimelin.android.R
import app.ui.common.Operator
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

object PersianTextUtils {

    /**
     * The regex is anchored only at the end, so it groups the last 13 to 16 digits, and any
     * characters before that tail stay as they are. For example, "1234567812345678" becomes
     * "1234-5678-1234-5678". Input that does not match is returned unchanged, and null becomes an
     * empty string.
     */
    fun formatCardNumberDashes(number: String?): String {
        return if (number == null) "" else if (number == "") number else number.replace(
            Regex("([0-9]{4})([0-9]{4})([0-9]{4})([0-9]{1,4})$"),
            "$1-$2-$3-$4"
        )
    }

    /**
     * Uses the same grouping as formatCardNumberDashes but joins the groups with single spaces, so
     * "1234567812345678" becomes "1234 5678 1234 5678".
     */
    fun formatCardNumberSpaces(number: String?): String {
        return if (number == null) "" else if (number == "") number else number.replace(
            Regex("([0-9]{4})([0-9]{4})([0-9]{4})([0-9]{1,4})$"),
            "$1 $2 $3 $4"
        )
    }

    /**
     * Uses the same grouping again but joins the groups with four spaces, which widens the gaps
     * for display.
     */
    fun formatCardNumberPadded(number: String?): String {
        return if (number == null) "" else if (number == "") number else number.replace(
            Regex("([0-9]{4})([0-9]{4})([0-9]{4})([0-9]{1,4})$"),
            "$1    $2    $3    $4"
        )
    }

    fun formatNumberWithSeparators(number: Long?): String {
        // Locale.US fixes the grouping separator to a comma whatever the device locale is, so
        // 1234567 becomes "1,234,567".
        val locale: Locale = Locale.US
        if (number == null) return ""
        return NumberFormat.getNumberInstance(locale).format(number)
    }

    fun decodeBase64Utf8(data: String): String {
        // With Base64.DEFAULT the input may contain line breaks.
        val res = Base64.decode(data, Base64.DEFAULT)
        var text = ""
        // Both branches decode as UTF-8. If the catch branch runs, the result stays an empty
        // string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) text =
            String(res, StandardCharsets.UTF_8) else try {
            text = String(res, Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return text
    }

    fun encodeBase64Utf8(data: String): String {
        var res: ByteArray? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) res =
            data.toByteArray(StandardCharsets.UTF_8) else try {
            res = data.toByteArray(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // Base64.DEFAULT wraps the output at 76 characters and ends it with a newline, so callers
        // comparing strings may need to trim.
        return Base64.encodeToString(res, Base64.DEFAULT)
    }

    fun to24HourTime(time: String): String {
        // Input that has neither "AM" nor "PM" is returned untouched, because it is assumed to be
        // 24-hour already.
        if (!time.contains("PM") && !time.contains("AM")) return time
        return try {
            val parts = time.split(" ".toRegex()).toTypedArray()
            when (parts[1]) {
                "PM" -> {
                    val timeParts = parts[0].split(":".toRegex()).toTypedArray()
                    // For PM, 12 maps to 12 and 1 to 11 map to 13 to 23. For example, "1:05 PM"
                    // becomes "13:05". These hours always have two digits, so they need no
                    // padding.
                    val hours = timeParts[0].toInt() % 12 + 12
                    val minutes = timeParts[1].toInt()
                    (hours.toString() + ":" +
                            if (minutes < 10) "0$minutes" else minutes)
                }
                "AM" -> {
                    val timeParts1 = parts[0].split(":".toRegex()).toTypedArray()
                    // For AM, 12 maps to 0 and the hour is zero-padded. For example, "12:30 AM"
                    // becomes "00:30".
                    val hours1 = timeParts1[0].toInt() % 12
                    val minutes1 = timeParts1[1].toInt()
                    ((if (hours1 < 10) "0$hours1" else hours1).toString() + ":" +
                            if (minutes1 < 10) "0$minutes1" else minutes1)
                }
                else -> time
            }
        } catch (e: Exception) {
            // Text that cannot be parsed, such as a missing minute part or a non-numeric hour, is
            // returned as given instead of failing.
            time
        }
    }

    fun generateUuid(): String {
        return UUID.randomUUID().toString()
    }

    fun createDateFromMillis(millis: Long): Date {
        val calendar = Calendar.getInstance(Locale.ENGLISH)
        calendar.timeInMillis = millis
        return calendar.time
    }

    /**
     * The timestamp arrives as a decimal string of epoch milliseconds. A non-numeric string makes
     * the toLong calls throw, and this method then returns "-".
     */
    fun formatTimestamp(currentTimeMillis: String): String {
        return try {
            val date = createDateFromMillis(currentTimeMillis.toLong())
            val dateStr = formatPersianDate(date)
            val time = formatTime(currentTimeMillis)
            "$dateStr $time"
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            "-"
        }
    }

    fun formatPersianDate(date: Date): String {
        val locale = Locale("en_US")
        val pDate = PersianDate(date)
        var y = pDate.year.toString()
        // Keeps only the last two digits of the year, so 1402 becomes "02".
        y = y.substring(2)
        val m = String.format(locale, "%02d", pDate.month)
        val d = String.format(locale, "%02d", pDate.day)
        return "$y/$m/$d"
    }

    fun formatTime(time: String): String {
        val cal = Calendar.getInstance(Locale.ENGLISH)
        // The string must be numeric here, because formatTime itself catches nothing. The output
        // begins with a space before HH:mm.
        cal.timeInMillis = time.toLong()
        return DateFormat.format(" HH:mm", cal).toString()
    }

    fun isMobileNumber(phone: String): Boolean {
        var mobileNumber = phone
        // Spaces are removed first, so "0912 345 6789" is checked as "09123456789".
        mobileNumber = mobileNumber.replace(" ", "")
        if (mobileNumber.startsWith("0098")) {
            // Turns the "0098" prefix into "98", so that "00989123456789" and "+989123456789" both
            // reach the same "98" pattern as "989123456789".
            mobileNumber = mobileNumber.replaceFirst("0098", "98")
        }
        if (mobileNumber.startsWith("+98") || mobileNumber.startsWith("98")) {
            mobileNumber = mobileNumber.replace("+", "")
            return mobileNumber.matches(Regex("^989[0-9]{2}[0-9]{3}[0-9]{4}$"))
        } else if (mobileNumber.startsWith("09")) return mobileNumber.matches(
            Regex("^09[0-9]{2}[0-9]{3}[0-9]{4}$")
        )
        // A number with any other prefix is rejected without a regex check.
        return false
    }

    fun isPhoneNumber(telephone: String): Boolean {
        // The landline check runs first. A mobile number is accepted only when that check fails.
        return isLandlineNumber(telephone) || isMobileNumber(telephone)
    }

    fun isValidSheba(sheba: String): Boolean {
        // A valid value is "IR" followed by 24 digits, which is 26 characters.
        if (sheba.length != 26) return false

        if (!sheba.matches(Regex("^IR[0-9]{24}$"))) return false

        val iban1 = sheba.substring(4, sheba.length) // account part after the check digits
        val iban2 = sheba.substring(2, 4) // check digits

        // "IR" moved to the end in its numeric form (I = 18, R = 27)
        val iban3 = iban1 + "1827" + iban2
        // The rearranged string is all digits, so BigInteger can hold it exactly, however long it
        // is.
        val bignum = BigInteger(iban3)

        val mod = bignum.mod(BigInteger("97"))
        // The value is valid only when the remainder is exactly 1.
        val result = mod.compareTo(BigInteger("1"))
        return result == 0
    }

    fun isLandlineNumber(telephone: String): Boolean {
        var landline = telephone
        landline = landline.replace(" ", "")
        // The number must first be classified as MOKHABERAT by Operator.fromPhoneNumber. Then it
        // must be 11 characters: a 0, two digits from 1 to 8, and eight more digits.
        return if (Operator.fromPhoneNumber(landline) == Operator.MOKHABERAT) {
            landline.matches(Regex("^0[1-8]{2}[0-9]{4}[0-9]{4}$"))
        } else false
    }

    /**
     * Returns a dialog built from the progress layout that cannot be cancelled. Any exception
     * during inflation or creation yields null, so callers must handle a missing dialog.
     */
    fun createDialog(context: Context): Dialog? {
        return try {
            val view = View.inflate(context, R.layout.layout_progress_dialog, null)
            view.findViewById<View>(R.id.icon)
            DialogUtils.createDialog(context, view)?.apply {
                setCancelable(false)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Holds the converted year, month and day, plus a weekday name. All four are filled from one
     * Date when the object is constructed.
     */
    class PersianDate {
        var year = 0
        var month = 0
        var day = 0
        var weekName = ""

        constructor(miladiDate: Date) {
            convertFromGregorian(miladiDate)
        }

        fun convertFromGregorian(mydate: Date) {
            val dayArray = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
            val dayArrayLeap = intArrayOf(0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335)
            // The deprecated Date getters read the fields in the default time zone. They return
            // the year minus 1900, a zero-based month and a weekday where 0 means Sunday.
            val gy = mydate.year + 1900
            val gm = mydate.month + 1
            val gd = mydate.date
            val gregorianDayOfWeek = mydate.day
            val isLeap = gy % 4 == 0
            // day becomes the day of the year, which is the table entry for the month plus the day
            // of the month. For example, 21 March 2023 gives 59 + 21 = 80.
            day = if (isLeap) dayArrayLeap[gm - 1] + gd else dayArray[gm - 1] + gd
            val days = if (gy < 1996 && isLeap) 80 else 79
            // Compares the day of the year with the 79 or 80 threshold. In the March example, 80 -
            // 79 gives day 1 of month 1, and the year is 2023 - 621 = 1402.
            if (day > days) {
                day -= days
                // While day is at most 186, months are 31 days long. A day of 31 gives month 2
                // from the division, which is then corrected back to month 1, day 31.
                if (day <= 186) {
                    month = day / 31 + 1
                    if (day % 31 != 0) {
                        day %= 31
                    } else {
                        month--
                        day = 31
                    }
                    year = gy - 621
                } else {
                    // Beyond 186, months are 30 days long. For example, 1 October 2023 gives 274 -
                    // 79 = 195, then 195 - 186 = 9, so the result is month 7, day 9.
                    day -= 186
                    if (day % 30 != 0) {
                        month = day / 30 + 7
                        day %= 30
                    } else {
                        month = day / 30 + 6
                        day = 30
                    }
                    year = gy - 621
                }
            } else {
                // Dates up to the threshold fall in the previous year. For example, 1 January 2023
                // gives 1 + 10 = 11, so the result is month 10, day 11 of year 1401.
                day += if (gy > 1996 && gy % 4 == 1) 11 else 10
                if (day % 30 != 0) {
                    month = day / 30 + 10
                    day %= 30
                } else {
                    month = day / 30 + 9
                    day = 30
                }
                year = gy - 622
            }
            // The weekday index comes from Date.getDay, where 0 is Sunday.
            weekName = when (gregorianDayOfWeek) {
                0 -> "\u064a\u06a9\u0634\u0646\u0628\u0647" // yekshanbe
                1 -> "\u062f\u0648\u0634\u0646\u0628\u0647" // doshanbe
                2 -> "\u0633\u0647 \u0634\u0646\u0628\u0647" // Seshanbe
                3 -> "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647" // chaharshanbe
                4 -> "\u067e\u0646\u062c \u0634\u0646\u0628\u0647" // panjshanbe
                5 -> "\u062c\u0645\u0639\u0647" // jomeh
                6 -> "\u0634\u0646\u0628\u0647" // shanbe
                else -> ""
            }
        }
    }
}
