package lib.date.persian.model

import com.alirezaafkar.sundatepicker.components.DateItem
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Calendar

/**
 * A Jalali day (day, month 1..12, year) as the date picker holds it, starting at today.
 * weekDay is the day's place in the Persian week, Saturday being 0 and Friday 6.
 */
open class ExpiryDate : DateItem(), Serializable {

    val weekDay: Int
        get() = calendar.get(Calendar.DAY_OF_WEEK) % 7

    fun set(date: PersianDateCalculator) {
        setDate(date)
    }

    // DateItem itself is not Serializable, so its day, month and year travel here.
    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeInt(day)
        out.writeInt(month)
        out.writeInt(year)
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        val day = input.readInt()
        val month = input.readInt()
        val year = input.readInt()
        setDate(day, month, year)
    }
}
