// Stand-in for SunDatePicker's DateItem (com.alirezaafkar.sundatepicker.components.DateItem; obfuscated e.d.a.c.a in
// the app), not served by any registry: only the members this app (and this picker) use.
// A Jalali day (day, month 1..12, year); the app subclasses it to format picked dates.
package com.alirezaafkar.sundatepicker.components;

import java.util.Calendar;

public class DateItem {
    private int day;
    private int month;
    private int year;

    /** Today (Jalali). */
    public DateItem() {
        setDate(new JDF());
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /** Jalali day, month, year. */
    public void setDate(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    public void setDate(JDF jdf) {
        setDate(jdf.getIranianDay(), jdf.getIranianMonth(), jdf.getIranianYear());
    }

    /** The same day as a Gregorian calendar. */
    public Calendar getCalendar() {
        return new JDF(year, month, day).getGregorianCalendar();
    }
}
