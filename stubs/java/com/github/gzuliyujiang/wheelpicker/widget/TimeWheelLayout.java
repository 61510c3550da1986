/*
 * Stand-in for the AndroidPicker wheel-picker library (com.github.gzuliyujiang), which no served
 * registry carries: only the members the app calls, built on Android widgets.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;

/** Hour and minute wheels (a spinner TimePicker); no second wheel, so the second is 0. */
public class TimeWheelLayout extends LinearLayout {
    private final TimePicker timePicker;
    private boolean hour12;

    public TimeWheelLayout(Context context) {
        this(context, null);
    }

    public TimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        timePicker = new TimePicker(context);
        addView(timePicker);
    }

    /** 0, 1: 24-hour; 2, 3: 12-hour with AM/PM. */
    public void setTimeMode(int mode) {
        hour12 = mode >= 2;
        timePicker.setIs24HourView(!hour12);
    }

    public void setDefaultValue(TimeEntity time) {
        timePicker.setHour(time.getHour());
        timePicker.setMinute(time.getMinute());
    }

    /** 0-23, or 1-12 in a 12-hour mode. */
    public int getSelectedHour() {
        int hour = timePicker.getHour();
        if (!hour12) {
            return hour;
        }
        return hour % 12 == 0 ? 12 : hour % 12;
    }

    public int getSelectedMinute() {
        return timePicker.getMinute();
    }

    public boolean isAnteMeridiem() {
        return timePicker.getHour() < 12;
    }
}
