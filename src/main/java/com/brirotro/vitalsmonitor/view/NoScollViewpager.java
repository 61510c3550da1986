package com.brirotro.vitalsmonitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that does not turn pages by swiping; the screen turns them with setCurrentItem.
 */
public class NoScollViewpager extends ViewPager {
    public NoScollViewpager(Context context) {
        super(context);
    }

    public NoScollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
