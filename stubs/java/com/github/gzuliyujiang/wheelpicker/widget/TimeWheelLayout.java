/*
 * Stand-in for the AndroidPicker wheel-picker library (com.github.gzuliyujiang), which no served
 * registry carries: only the members the app calls, built on Android widgets.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/** Hour and minute wheels (a spinner TimePicker). */
public class TimeWheelLayout extends LinearLayout {
    public TimeWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new TimePicker(context));
    }
}
