package com.brirotro.vitalsmonitor.view.selector;

import android.content.Context;
import android.util.AttributeSet;

import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;

/**
 * The date wheels of view_wheel_picker_datetime_en: the wheel picker's date layout, inflated from
 * the layout.
 */
public class MyDateWheelLayout extends DateWheelLayout {
    public MyDateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
