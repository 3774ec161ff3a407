// Stand-in for SunDatePicker's JDF (com.alirezaafkar.sundatepicker.components.JDF; obfuscated e.d.a.c.b in the app),
// not served by any registry: only the members this app (and this picker) use.
// A date held both as Jalali (Iranian) and Gregorian. The conversion is the usual arithmetic one: Julian day numbers
// for the Gregorian side and the 33-year break table of the Jalali calendar (valid for Jalali years -61..3177).
package com.alirezaafkar.sundatepicker.components;

import java.util.Calendar;

public class JDF {

    /** Jalali years where the leap cycle restarts. */
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097,
            2192, 2262, 2324, 2394, 2456, 3178};

    private int jdn;
    private int irYear;
    private int irMonth;
    private int irDay;
    private int gYear;
    private int gMonth;
    private int gDay;

    /** Today. */
    public JDF() {
        this(Calendar.getInstance());
    }

    /** The Gregorian day of the calendar. */
    public JDF(Calendar calendar) {
        setGregorianDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** A Jalali date (month 1..12). */
    public JDF(int year, int month, int day) {
        setIranianDate(year, month, day);
    }

    public int getIranianYear() {
        return irYear;
    }

    public int getIranianMonth() {
        return irMonth;
    }

    public int getIranianDay() {
        return irDay;
    }

    public int getGregorianYear() {
        return gYear;
    }

    /** 1..12 */
    public int getGregorianMonth() {
        return gMonth;
    }

    public int getGregorianDay() {
        return gDay;
    }

    /** Moves the date the given number of days ahead. */
    public void nextDay(int days) {
        setJdn(jdn + days);
    }

    /** Moves the date the given number of days back. */
    public void previousDay(int days) {
        setJdn(jdn - days);
    }

    public JDF setIranianDate(int year, int month, int day) {
        setJdn(jalaliToJdn(year, month, day));
        return this;
    }

    public void setGregorianDate(int year, int month, int day) {
        setJdn(gregorianToJdn(year, month, day));
    }

    /** A Gregorian calendar set to this day (time of day as now). */
    public Calendar getGregorianCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(gYear, gMonth - 1, gDay);
        return calendar;
    }

    /** True if the Jalali year has 366 days (Esfand has 30 days). */
    public static boolean isLeapYear(int year) {
        return jalaliYearInfo(year)[0] == 0;
    }

    /** Days of a Jalali month. */
    public static int getMonthLength(int year, int month) {
        if (month <= 6) {
            return 31;
        }
        if (month <= 11) {
            return 30;
        }
        return isLeapYear(year) ? 30 : 29;
    }

    @Override
    public String toString() {
        return irYear + "/" + irMonth + "/" + irDay;
    }

    private void setJdn(int newJdn) {
        jdn = newJdn;
        int[] g = jdnToGregorian(jdn);
        gYear = g[0];
        gMonth = g[1];
        gDay = g[2];
        int[] j = jdnToJalali(jdn);
        irYear = j[0];
        irMonth = j[1];
        irDay = j[2];
    }

    /**
     * For a Jalali year: {years since the last leap year (0 = this year is leap), Gregorian year in which it starts,
     * day of March of its first day (1 Farvardin)}.
     */
    private static int[] jalaliYearInfo(int jy) {
        if (jy < BREAKS[0] || jy >= BREAKS[BREAKS.length - 1]) {
            throw new IllegalArgumentException("Jalali year out of range: " + jy);
        }
        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm) {
                break;
            }
            leapJ += jump / 33 * 8 + (jump % 33) / 4;
            jp = jm;
        }
        int n = jy - jp;
        // leap years from the break up to this year
        leapJ += n / 33 * 8 + ((n % 33) + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            leapJ++;
        }
        // Gregorian leap days up to the same year
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6) {
            n = n - jump + (jump + 4) / 33 * 33;
        }
        int leap = (((n + 1) % 33) - 1) % 4;
        if (leap == -1) {
            leap = 4;
        }
        return new int[]{leap, gy, march};
    }

    private static int gregorianToJdn(int gy, int gm, int gd) {
        int d = (gy + (gm - 8) / 6 + 100100) * 1461 / 4 + (153 * ((gm + 9) % 12) + 2) / 5 + gd - 34840408;
        return d - (gy + 100100 + (gm - 8) / 6) / 100 * 3 / 4 + 752;
    }

    private static int[] jdnToGregorian(int jdn) {
        int j = 4 * jdn + 139361631;
        j = j + (4 * jdn + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        int i = (j % 1461) / 4 * 5 + 308;
        int gd = (i % 153) / 5 + 1;
        int gm = (i / 153) % 12 + 1;
        int gy = j / 1461 - 100100 + (8 - gm) / 6;
        return new int[]{gy, gm, gd};
    }

    private static int jalaliToJdn(int jy, int jm, int jd) {
        int[] info = jalaliYearInfo(jy);
        return gregorianToJdn(info[1], 3, info[2]) + (jm - 1) * 31 - jm / 7 * (jm - 7) + jd - 1;
    }

    private static int[] jdnToJalali(int jdn) {
        int gy = jdnToGregorian(jdn)[0];
        int jy = gy - 621;
        int[] info = jalaliYearInfo(jy);
        int k = jdn - gregorianToJdn(gy, 3, info[2]);
        if (k >= 0) {
            if (k <= 185) {
                // first six months, 31 days each
                return new int[]{jy, 1 + k / 31, k % 31 + 1};
            }
            k -= 186;
        } else {
            // before 1 Farvardin: the end of the previous Jalali year
            jy--;
            k += 179;
            if (info[0] == 1) {
                k++;
            }
        }
        return new int[]{jy, 7 + k / 30, k % 30 + 1};
    }
}
