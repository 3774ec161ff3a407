// Stand-in for SunDatePicker's DatePicker (com.alirezaafkar.sundatepicker.DatePicker + Builder; obfuscated e.d.a.a.a /
// e.d.a.a.a_2 in the app), not served by any registry: only the members this app calls.
// A Persian (Jalali) date dialog: three NumberPickers (year, month, day) limited to the min/max dates; OK passes the
// picked day to the DateSetListener. The library's year/month pages are not reproduced, so closeYearAutomatically is
// kept but changes nothing, and showYearFirst only puts the year picker first.
package com.alirezaafkar.sundatepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.alirezaafkar.sundatepicker.components.DateItem;
import com.alirezaafkar.sundatepicker.components.JDF;
import com.alirezaafkar.sundatepicker.interfaces.DateSetListener;

import java.util.Arrays;
import java.util.Calendar;

public class DatePicker extends DialogFragment {

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان",
            "آذر", "دی", "بهمن", "اسفند"};

    private Builder mBuilder;
    private DateSetListener mCallBack;
    private DateItem mDateItem;

    // Jalali bounds as {year, month, day}
    private int[] mMin;
    private int[] mMax;

    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;

    public DatePicker() {
    }

    public static class Builder {
        private int id;
        private final DateItem dateItem = new DateItem();
        private JDF minDate;
        private JDF maxDate;
        private boolean future = true;
        private boolean showYearFirst;
        private boolean closeYearAutomatically;
        private boolean retainInstance;

        public Builder() {
        }

        /** Passed back as the first argument of DateSetListener.onDateSet. */
        public Builder id(int id) {
            this.id = id;
            return this;
        }

        /** The day shown first: Jalali day, month, year. */
        public Builder date(int day, int month, int year) {
            dateItem.setDate(day, month, year);
            return this;
        }

        /** Earliest selectable day (Gregorian calendar). */
        public Builder minDate(Calendar minDate) {
            this.minDate = new JDF(minDate);
            return this;
        }

        /** Earliest selectable day: Jalali year, month, day. */
        public Builder minDate(int year, int month, int day) {
            this.minDate = new JDF(year, month, day);
            return this;
        }

        /** Latest selectable day (Gregorian calendar). */
        public Builder maxDate(Calendar maxDate) {
            this.maxDate = new JDF(maxDate);
            return this;
        }

        /** false: nothing after today can be picked. */
        public Builder future(boolean future) {
            this.future = future;
            return this;
        }

        public Builder showYearFirst(boolean showYearFirst) {
            this.showYearFirst = showYearFirst;
            return this;
        }

        public Builder closeYearAutomatically(boolean closeYearAutomatically) {
            this.closeYearAutomatically = closeYearAutomatically;
            return this;
        }

        /** Keeps the dialog fragment across configuration changes. */
        public Builder setRetainInstance(boolean retainInstance) {
            this.retainInstance = retainInstance;
            return this;
        }

        public DatePicker build(DateSetListener callback) {
            DatePicker datePicker = new DatePicker();
            datePicker.mCallBack = callback;
            datePicker.mBuilder = this;
            datePicker.mDateItem = new DateItem();
            datePicker.mDateItem.setDate(dateItem.getDay(), dateItem.getMonth(), dateItem.getYear());
            return datePicker;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBuilder == null) {
            // recreated by the system without its builder
            mBuilder = new Builder();
            mDateItem = new DateItem();
        }
        setRetainInstance(mBuilder.retainInstance);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        computeBounds();
        Context context = requireContext();

        mYearPicker = new NumberPicker(context);
        mMonthPicker = new NumberPicker(context);
        mDayPicker = new NumberPicker(context);
        NumberPicker[] order = mBuilder.showYearFirst
                ? new NumberPicker[]{mYearPicker, mMonthPicker, mDayPicker}
                : new NumberPicker[]{mDayPicker, mMonthPicker, mYearPicker};

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        for (NumberPicker picker : order) {
            picker.setWrapSelectorWheel(false);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                mDateItem.setDate(mDayPicker.getValue(), mMonthPicker.getValue(), mYearPicker.getValue());
                updatePickers();
            });
            layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        updatePickers();

        return new AlertDialog.Builder(context)
                .setTitle(title())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (mCallBack != null) {
                        mCallBack.onDateSet(mBuilder.id, mDateItem.getCalendar(),
                                mDateItem.getDay(), mDateItem.getMonth(), mDateItem.getYear());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Jalali day shown. */
    public int getDay() {
        return mDateItem.getDay();
    }

    /** Jalali month shown (1..12). */
    public int getMonth() {
        return mDateItem.getMonth();
    }

    /** Jalali year shown. */
    public int getYear() {
        return mDateItem.getYear();
    }

    /** Shows the given Jalali day (kept within the min/max dates). */
    public void setDate(int day, int month, int year) {
        mDateItem.setDate(day, month, year);
        if (mYearPicker != null) {
            updatePickers();
        }
    }

    private void computeBounds() {
        JDF today = new JDF();
        int[] todayYmd = ymd(today);
        int[] start = {mDateItem.getYear(), mDateItem.getMonth(), mDateItem.getDay()};

        if (mBuilder.minDate != null) {
            mMin = ymd(mBuilder.minDate);
        } else {
            // as the library: from this year on (or from the year of the first shown day, if earlier)
            mMin = new int[]{Math.min(todayYmd[0], start[0]), 1, 1};
        }
        if (mBuilder.maxDate != null) {
            mMax = ymd(mBuilder.maxDate);
        } else {
            // as the library: ten years ahead
            int year = Math.max(todayYmd[0], start[0]) + 10;
            mMax = new int[]{year, 12, JDF.getMonthLength(year, 12)};
        }
        if (!mBuilder.future && key(todayYmd) < key(mMax)) {
            mMax = todayYmd;
        }
        if (key(mMax) < key(mMin)) {
            mMax = mMin;
        }
    }

    /** Keeps the shown day within the bounds and sets the ranges of the three pickers. */
    private void updatePickers() {
        int[] sel = {mDateItem.getYear(), mDateItem.getMonth(), mDateItem.getDay()};
        if (key(sel) < key(mMin)) {
            sel = mMin.clone();
        } else if (key(sel) > key(mMax)) {
            sel = mMax.clone();
        }

        setRange(mYearPicker, mMin[0], mMax[0], null);
        sel[0] = clamp(sel[0], mMin[0], mMax[0]);
        mYearPicker.setValue(sel[0]);

        int minMonth = sel[0] == mMin[0] ? mMin[1] : 1;
        int maxMonth = sel[0] == mMax[0] ? mMax[1] : 12;
        setRange(mMonthPicker, minMonth, maxMonth, Arrays.copyOfRange(MONTHS, minMonth - 1, maxMonth));
        sel[1] = clamp(sel[1], minMonth, maxMonth);
        mMonthPicker.setValue(sel[1]);

        int minDay = sel[0] == mMin[0] && sel[1] == mMin[1] ? mMin[2] : 1;
        int maxDay = sel[0] == mMax[0] && sel[1] == mMax[1] ? mMax[2] : JDF.getMonthLength(sel[0], sel[1]);
        setRange(mDayPicker, minDay, maxDay, null);
        sel[2] = clamp(sel[2], minDay, maxDay);
        mDayPicker.setValue(sel[2]);

        mDateItem.setDate(sel[2], sel[1], sel[0]);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setTitle(title());
        }
    }

    private static void setRange(NumberPicker picker, int min, int max, String[] labels) {
        picker.setDisplayedValues(null);
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
        picker.setDisplayedValues(labels);
    }

    private String title() {
        return mDateItem.getDay() + " " + MONTHS[mDateItem.getMonth() - 1] + " " + mDateItem.getYear();
    }

    private static int[] ymd(JDF jdf) {
        return new int[]{jdf.getIranianYear(), jdf.getIranianMonth(), jdf.getIranianDay()};
    }

    private static int key(int[] ymd) {
        return ymd[0] * 10000 + ymd[1] * 100 + ymd[2];
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
