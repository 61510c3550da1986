/*
 * Stand-in for the AndroidPicker wheel-picker library (com.github.gzuliyujiang), which no served
 * registry carries: only the members the app calls, built on Android widgets.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

/** Year, month and day wheels (a spinner DatePicker) within a range. */
public class DateWheelLayout extends LinearLayout {
    private final DatePicker datePicker;
    private int dateMode;
    private String[] labels = {"", "", ""};
    private boolean resetWhenLinkage = true;
    private DateFormatter formatter;

    public DateWheelLayout(Context context) {
        this(context, null);
    }

    public DateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                (view, year, month, day) -> onLinkage(year, month));
        addView(datePicker);
    }

    /** 0: year, month and day. */
    public void setDateMode(int mode) {
        dateMode = mode;
    }

    public void setDateLabel(String year, String month, String day) {
        labels = new String[]{year, month, day};
    }

    /** The spinner DatePicker writes its own numbers; the formatter is kept for the wheels' text. */
    public void setDateFormatter(DateFormatter formatter) {
        this.formatter = formatter;
    }

    public void setRange(DateEntity start, DateEntity end) {
        programmatic = true;
        datePicker.setMinDate(start.toMillis());
        datePicker.setMaxDate(end.toMillis());
        programmatic = false;
    }

    /** Whether turning the year (or month) wheel moves the later wheels back to their first item. */
    public void setResetWhenLinkage(boolean reset) {
        resetWhenLinkage = reset;
    }

    private boolean programmatic;
    private int linkedYear = -1;
    private int linkedMonth = -1;

    /** A wheel the user turned: with reset on, the later wheels go back to their first item. */
    private void onLinkage(int year, int month) {
        boolean yearTurned = !programmatic && linkedYear != -1 && year != linkedYear;
        boolean monthTurned = !programmatic && linkedMonth != -1 && month != linkedMonth;
        linkedYear = year;
        linkedMonth = month;
        if (resetWhenLinkage && (yearTurned || monthTurned)) {
            programmatic = true;
            datePicker.updateDate(year, yearTurned ? 0 : month, 1);
            programmatic = false;
            linkedMonth = datePicker.getMonth();
        }
    }

    public void setDefaultValue(DateEntity date) {
        programmatic = true;
        datePicker.updateDate(date.getYear(), date.getMonth() - 1, date.getDay());
        programmatic = false;
    }

    private final WheelView yearWheel = new WheelView(getContext());
    private final WheelView monthWheel = new WheelView(getContext());
    private final WheelView dayWheel = new WheelView(getContext());

    /** The wheels' styling (curtain, indicator); the stand-in draws one spinner DatePicker. */
    public WheelView getYearWheelView() {
        return yearWheel;
    }

    public WheelView getMonthWheelView() {
        return monthWheel;
    }

    public WheelView getDayWheelView() {
        return dayWheel;
    }

    public int getSelectedYear() {
        return datePicker.getYear();
    }

    public int getSelectedMonth() {
        return datePicker.getMonth() + 1;
    }

    public int getSelectedDay() {
        return datePicker.getDayOfMonth();
    }
}
