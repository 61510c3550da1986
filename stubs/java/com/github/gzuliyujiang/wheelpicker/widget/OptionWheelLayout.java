/*
 * Stand-in for the AndroidPicker wheel-picker library (com.github.gzuliyujiang), which no served
 * registry carries: only the members the app calls, built on Android widgets.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

/** One wheel of options; tells its listener each time the selected option changes. */
public class OptionWheelLayout extends LinearLayout {
    private final WheelView wheelView;
    private int curtainCorner;
    private float curtainRadius;
    private int visibleItemCount = 5;

    public OptionWheelLayout(Context context) {
        super(context);
        wheelView = new WheelView(context);
        addView(wheelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public WheelView getWheelView() {
        return wheelView;
    }

    public void setOnOptionSelectedListener(final OnOptionSelectedListener listener) {
        wheelView.setOnValueChangedListener((picker, oldVal, newVal) ->
                listener.onOptionSelected(newVal, wheelView.getData().isEmpty() ? null : wheelView.getData().get(newVal)));
    }

    public void setCurtainCorner(int corner) {
        curtainCorner = corner;
    }

    public void setCurtainRadius(float radius) {
        curtainRadius = radius;
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
    }
}
