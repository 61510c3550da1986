/*
 * Stand-in for the AndroidPicker wheel-picker library (com.github.gzuliyujiang), which no served
 * registry carries: only the members the app calls, built on Android widgets.
 */
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/** A scrolling wheel of items (a NumberPicker over their texts); the value is the position. */
public class WheelView extends NumberPicker {
    private final List<Object> data = new ArrayList<>();
    private boolean curtainEnabled;
    private boolean indicatorEnabled = true;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(List<?> items) {
        data.clear();
        data.addAll(items);
        String[] texts = new String[Math.max(1, data.size())];
        for (int i = 0; i < data.size(); i++) texts[i] = formatItem(i);
        if (data.isEmpty()) texts[0] = "";
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public List<Object> getData() {
        return data;
    }

    public int getCurrentPosition() {
        return getValue();
    }

    public void setDefaultPosition(int position) {
        setValue(position);
    }

    public String formatItem(int position) {
        return position >= 0 && position < data.size() ? String.valueOf(data.get(position)) : "";
    }

    public boolean isCurtainEnabled() {
        return curtainEnabled;
    }

    public void setCurtainEnabled(boolean enabled) {
        curtainEnabled = enabled;
    }

    public boolean isIndicatorEnabled() {
        return indicatorEnabled;
    }

    public void setIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
    }

    private int curtainCorner;
    private float curtainRadius;

    /** Which corners of the curtain are rounded (drawing only; the stand-in keeps the value). */
    public int getCurtainCorner() {
        return curtainCorner;
    }

    public void setCurtainCorner(int corner) {
        curtainCorner = corner;
    }

    public float getCurtainRadius() {
        return curtainRadius;
    }

    public void setCurtainRadius(float radius) {
        curtainRadius = radius;
    }
}
