/*
 * Stand-in for the AndroidPicker wheel-picker library (com.github.gzuliyujiang), which no served
 * registry carries: only the members the app calls, built on Android widgets.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

/** Year, month and day wheels (a spinner DatePicker) within a range. */
public class DateWheelLayout extends LinearLayout {
    private final DatePicker datePicker;
    private int dateMode;
    private String[] labels = {"", "", ""};

    public DateWheelLayout(Context context) {
        super(context);
        datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        addView(datePicker);
    }

    /** 0: year, month and day. */
    public void setDateMode(int mode) {
        dateMode = mode;
    }

    public void setDateLabel(String year, String month, String day) {
        labels = new String[]{year, month, day};
    }

    public void setRange(DateEntity start, DateEntity end) {
        datePicker.setMinDate(start.toMillis());
        datePicker.setMaxDate(end.toMillis());
    }

    public void setDefaultValue(DateEntity date) {
        datePicker.updateDate(date.getYear(), date.getMonth() - 1, date.getDay());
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
