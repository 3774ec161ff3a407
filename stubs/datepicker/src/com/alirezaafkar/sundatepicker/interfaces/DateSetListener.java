// Stand-in for SunDatePicker's DateSetListener (com.alirezaafkar.sundatepicker.interfaces.DateSetListener; obfuscated
// e.d.a.e.b in the app), not served by any registry.
package com.alirezaafkar.sundatepicker.interfaces;

import java.util.Calendar;

public interface DateSetListener {
    /**
     * @param id       the id given to DatePicker.Builder.id
     * @param calendar the picked day as a Gregorian calendar
     * @param day      Jalali day
     * @param month    Jalali month (1..12)
     * @param year     Jalali year
     */
    void onDateSet(int id, Calendar calendar, int day, int month, int year);
}
