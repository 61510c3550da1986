/*
 * Forces itself and every child into a square sized for three columns: the screen width minus
 * 50dp, divided by 3, whatever size the parent offers.
 */
package com.brirotro.vitalsmonitor.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.alert.DisplayUtils;
import app.bp.UnitConverter;

public class MyFrameLayout extends FrameLayout {

    private Context context;

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyFrameLayout(Context context) {
        super(context);
        this.context = context;
    }


    private int computeCellSize() {
        // Uses the full display width from system resources, not the measure spec; for example,
        // 1080px wide at density 3 gives (1080 - 150) / 3 = 310px.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        return (width - DisplayUtils.dpToPx(context, 50)) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // After super, the children are re-measured at the exact square size, and
        // setMeasuredDimension overrides the size super stored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = computeCellSize();
        measureChildren(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        );
        setMeasuredDimension(size, size);
    }
}
