/*
 * Draws one dot per page of a bound pager. setViewPager reads the pager's current page and
 * registers the indicator as its page listener, after which onPageSelected keeps currentItem in
 * step and redraws. onMeasure and onDraw both size the row from pageCount(), giving each dot a
 * slot four radii wide. Nothing is drawn until a pager with an adapter is set.
 */
package com.brirotro.baselibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is filled and follows the
 * pager as it changes page.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentItem;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius is 4 dp in pixels, so at density 2.0 it is 8 px.
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager) {
        // Stops listening to the previous pager; otherwise its page changes would still move these
        // dots.
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = pager;
        currentItem = pager.getCurrentItem();
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    /**
     * Moves the bound pager, which also reports the change through onPageSelected, and sets
     * currentItem directly so the dots update even with no pager.
     */
    public void setCurrentItem(int item) {
        if (viewPager != null) viewPager.setCurrentItem(item);
        currentItem = item;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int pageCount() {
        // Returns 0 with no pager or no adapter, so the view measures to its padding alone and
        // draws no dots.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets a slot of four radii, one diameter for the dot and one for the gap: with 3
        // pages and radius 8 the content is 96 px wide. resolveSize lets the parent's spec limit
        // this.
        int width = (int) (pageCount() * radius * 4 + getPaddingLeft() + getPaddingRight());
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        float step = radius * 4;
        // Centres the row. With width 120, 3 dots and step 32: (120 - 96) / 2 + 16 = 28, so the
        // dots sit at 28, 60 and 92.
        float startX = (getWidth() - count * step) / 2 + step / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // The current page's dot is filled dark grey and the others are grey outlines.
            paint.setStyle(i == currentItem ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == currentItem ? Color.DKGRAY : Color.GRAY);
            canvas.drawCircle(startX + i * step, cy, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
