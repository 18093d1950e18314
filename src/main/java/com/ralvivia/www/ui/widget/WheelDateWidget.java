/*
 * A row of five WheelViews for year, month, day, hour and minute. initDateTimePicker gives each
 * wheel its adapter, text size and starting item. A shared change listener on the year and month
 * wheels rebuilds the day wheel's range. getTime reads the wheels' indexes back as text.
 */
package com.ralvivia.www.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date (and, when asked, time) picker of wheels: year, month, day, hour and minute. The day wheel
 * follows the length of the chosen month.
 */
public class WheelDateWidget extends LinearLayout {

    private static final int START_YEAR = 1900;
    /**
     * The year wheel spans 201 values, so wheel index 0 is 1900 and index 200 is 2100.
     */
    private static final int END_YEAR = 2100;

    /** the screen height in pixels, set before initDateTimePicker; it sizes the wheels' text */
    public int screenheight;

    private final WheelView wheelYear;
    private final WheelView wheelMonth;
    private final WheelView wheelDay;
    private final WheelView wheelHour;
    private final WheelView wheelMin;
    private boolean withTime;

    public WheelDateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The widths are set by weight, with year at 4 and the others at 3. When the time wheels
        // are GONE, the three date wheels split the row 4:3:3.
        wheelYear = addWheel(4);
        wheelMonth = addWheel(3);
        wheelDay = addWheel(3);
        wheelHour = addWheel(3);
        wheelMin = addWheel(3);
        // The day count depends on both year and month, for example February 2024 against February
        // 2023. A change to either wheel rebuilds the day range.
        OnWheelChangedListener yearOrMonthChanged = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wheelYear.addChangingListener(yearOrMonthChanged);
        wheelMonth.addChangingListener(yearOrMonthChanged);
    }

    private WheelView addWheel(int weight) {
        WheelView wheel = new WheelView(getContext());
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    /** month is 1 to 12; hour and min count only when withTime. */
    public void initDateTimePicker(int year, int month, int day, int hour, int min, boolean withTime) {
        this.withTime = withTime;
        wheelYear.setAdapter(new NumericAdapter(START_YEAR, END_YEAR));
        wheelMonth.setAdapter(new NumericAdapter(1, 12));
        // The day wheel is made cyclic here, but it gets its adapter only in updateDays.
        wheelMonth.setCyclic(true);
        wheelDay.setCyclic(true);
        wheelHour.setAdapter(new NumericAdapter(0, 23));
        wheelHour.setCyclic(true);
        wheelMin.setAdapter(new NumericAdapter(0, 59));
        wheelMin.setCyclic(true);
        for (WheelView wheel : new WheelView[]{wheelYear, wheelMonth, wheelDay, wheelHour, wheelMin}) {
            // For example, a screen 1920 pixels high gives 48-pixel text. Each wheel's row height
            // is twice that.
            wheel.setTextSize(screenheight / 40f);
        }
        // setCurrentItem fires the change listener, which calls updateDays, but only when the
        // index actually changes.
        wheelYear.setCurrentItem(year - START_YEAR);
        wheelMonth.setCurrentItem(month - 1);
        // Called explicitly because the listener fires only on a change. For January 1900, both
        // indexes stay 0, so the day wheel would otherwise have no adapter before
        // setCurrentItem(day - 1).
        updateDays();
        wheelDay.setCurrentItem(day - 1);
        // The hour and minute wheels start at 0, so the index equals the value.
        wheelHour.setCurrentItem(hour);
        wheelMin.setCurrentItem(min);
        wheelHour.setVisibility(withTime ? VISIBLE : GONE);
        wheelMin.setVisibility(withTime ? VISIBLE : GONE);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the current time and day, so set() names just the first of the chosen
        // month. The month index counts from 0, as Calendar does.
        calendar.clear();
        calendar.set(wheelYear.getCurrentItem() + START_YEAR, wheelMonth.getCurrentItem(), 1);
        // getActualMaximum gives the month's length, for example 29 for February 2024. Setting the
        // new adapter clamps the day index, so day 31 in a month changed to February 2023 becomes
        // day 28.
        wheelDay.setAdapter(new NumericAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    /** "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" when the picker shows the time. */
    public String getTime() {
        // Indexes are turned back into values. For example, indexes 123, 0 and 4 give
        // "2023-01-05". Locale.US keeps the digits ASCII for parsing.
        String date = String.format(Locale.US, "%d-%02d-%02d", wheelYear.getCurrentItem() + START_YEAR,
                wheelMonth.getCurrentItem() + 1, wheelDay.getCurrentItem() + 1);
        if (!withTime) {
            return date;
        }
        return date + String.format(Locale.US, " %02d:%02d", wheelHour.getCurrentItem(), wheelMin.getCurrentItem());
    }

    /**
     * Serves the consecutive integers from min to max as two-digit, zero-padded text.
     */
    private static class NumericAdapter implements WheelAdapter {
        private final int min;
        private final int max;

        NumericAdapter(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getItemsCount() {
            // Both ends are included, so 1 to 12 gives 12 items.
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            // %02d pads only below 10; 5 gives "05" and 2023 gives "2023".
            return String.format(Locale.US, "%02d", min + index);
        }

        @Override
        public int getMaximumLength() {
            // The digit count of max, used by WheelView to size its width. 2100 gives 4 and 59
            // gives 2.
            return String.valueOf(max).length();
        }
    }
}
