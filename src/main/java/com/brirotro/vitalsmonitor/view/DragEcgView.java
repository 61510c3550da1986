/*
 * Shows a scrollable ECG recording. Points are appended to a list, and a window of
 * visibleSampleCount of them starting at scrollOffset is drawn as line segments. Drags move
 * scrollOffset in whole samples and may pass either end by overScrollDistance. Flings run an
 * OverScroller in pixels, which computeScroll converts to samples without overscroll. Lifting the
 * finger animates an out-of-range offset back within bounds. Each offset change reports the second
 * at the window's centre to an optional listener, and adding, clearing and drawing all lock the
 * point list.
 */
package com.brirotro.vitalsmonitor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.List;

public class DragEcgView extends AbsEcgView {
    private GestureDetectorCompat gestureDetector;
    private OverScroller scroller;
    private ValueAnimator scrollAnimator;
    /**
     * Index of the sample drawn at the left edge. It may go negative or past the end while
     * over-scrolled.
     */
    private int scrollOffset = 0;
    private int scrollRange;
    /**
     * Becomes a quarter of the visible samples once sized. For example, 500 visible samples allow
     * 125 samples of overscroll.
     */
    private int overScrollDistance = 100;
    private float lastFlingX;
    public boolean invertDirection;

    public DragEcgView(Context context) {
        this(context, null);
    }

    public DragEcgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragEcgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures(context, attrs, defStyleAttr, 0);
    }

    public void initGestures(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
        scroller = new OverScroller(getContext());
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return visibleSampleCount;
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return scrollOffset;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return scrollRange;
    }

    public ArrayList<Float> ecgPoints = new ArrayList<>();
    private GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // A new touch stops any running fling and spring-back before the drag starts.
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    cancelScrollAnimator();
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                    float distanceY) {
                    applyScrollOffset(distanceX, distanceY, true);
                    return true;
                }

                @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY) {
                    // Fling bounds in pixels, one sample's width per stored point in each
                    // direction.
                    int restrict = (int) Math.max(0, pixelsPerSample * ecgPoints.size());
                    // computeScroll measures fling movement from this same getScrollX value, not
                    // from scrollOffset.
                    lastFlingX = getScrollX();
                    scroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY,
                        -restrict, restrict, 0, 0);
                    invalidate();
                    return true;
                }
            };

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    private void cancelScrollAnimator() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
    }

    // Springs back into range when released outside the data bounds
    private void animateToBounds(){
        // Offsets below zero return to zero. Offsets past the last full window return to its
        // start, or to zero when fewer points exist than fit. In-range offsets need no animation.
        int current = scrollOffset;
        int target;
        if (current < 0) {
            target = 0;
        } else {
            if (current <= scrollRange - visibleSampleCount) {
                return;
            }
            target = Math.max(0, scrollRange - visibleSampleCount);
        }
        scrollAnimator = ValueAnimator.ofInt(current, target);
        scrollAnimator.setDuration(500);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (int) animation.getAnimatedValue();
                int center = scrollOffset + visibleSampleCount / 2;
                if(centerChangedListener != null){
                    centerChangedListener.onCenterChanged(center/sampleRate);
                }
                postInvalidate();
            }
        });
        scrollAnimator.start();
    }

    private void applyScrollOffset(float distanceX, float distanceY, Boolean isRestrict) {
        // Moves in whole samples only, so the remainder of a small drag is dropped.
        // GestureDetector gives distance as previous minus current position, so a leftward finger
        // movement is positive and shows later samples.
        int scroll = (int) (distanceX / pixelsPerSample);
        if (distanceX > 0) {
            int restrict = isRestrict ? scrollRange + overScrollDistance : scrollRange;
            // For example, with 1000 points, 500 visible and overscroll 125, the limit is 1125.
            // The offset then stops at 625 while dragging, or at 500 during a fling.
            if (scrollOffset + visibleSampleCount >= restrict) return;
            if (scrollOffset + scroll + visibleSampleCount > restrict) {
                scrollOffset = restrict - visibleSampleCount;
            } else {
                scrollOffset = scrollOffset + scroll;
            }
        } else {
            int restrict = isRestrict ? 0 - overScrollDistance : 0;
            // An offset already at the limit returns here without calling the listener.
            if (scrollOffset <= restrict) return;
            if (scrollOffset + scroll < restrict) {
                scrollOffset = restrict;
            } else {
                scrollOffset = scrollOffset + scroll;
            }
        }
        // Uses integer division. For example, offset 1000 with 500 visible at 250 Hz reports
        // second 5.
        int center = scrollOffset + visibleSampleCount / 2;
        if (centerChangedListener != null) {
            centerChangedListener.onCenterChanged(center / sampleRate);
        }
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            float dx = scroller.getCurrX() - lastFlingX;
            // Only whole samples' worth of pixels is consumed, so the fractional rest carries into
            // the next frame. For example, dx 2.0 at 0.63 px per sample consumes 1.89.
            lastFlingX += (int) (dx / pixelsPerSample) * pixelsPerSample;
            applyScrollOffset(dx, 0, Boolean.FALSE);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        overScrollDistance = visibleSampleCount / 4;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The spring-back starts before the gesture detector handles the same release.
            animateToBounds();
        }
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public void drawEcgData(Canvas canvas) {
        synchronized (ecgPoints) {
            // Draws at most one window of points. Segments whose index is below zero or lacks a
            // following point are skipped, leaving blank space while over-scrolled.
            int count = Math.min(ecgPoints.size(), visibleSampleCount);
            for (int i = 0; i < count - 1; i++) {
                float x = i * pixelsPerSample;
                int serial = i + scrollOffset;
                if (serial < 0) {
                    continue;
                }
                if (serial + 1 >= ecgPoints.size()) {
                    continue;
                }
                float next = x + pixelsPerSample;
                float y1 = valueToY(ecgPoints.get(serial));
                float y2 = valueToY(ecgPoints.get(serial + 1));

                // Reflects each point about the horizontal midline.
                if(invertDirection){
                    y1 = viewHeight - y1;
                    y2 = viewHeight - y2;
                }
                canvas.drawLine(x, y1, next, y2, ecgPaint);
            }
        }
    }

    public void addEcgPoints(List<Float> ecgPoints) {
        synchronized (this.ecgPoints) {
            this.ecgPoints.addAll(ecgPoints);
            scrollRange = this.ecgPoints.size();
        }
        int center = scrollOffset + visibleSampleCount / 2;
        if(centerChangedListener != null){
            centerChangedListener.onCenterChanged(center/sampleRate);
        }
        postInvalidate();
    }

    public void toggleInvertDirection(){
        invertDirection = !invertDirection;
    }

    public void clearEcgPoints(){
        synchronized (ecgPoints) {
            ecgPoints.clear();
            scrollRange = 0;
            scrollOffset = 0;
        }
        // Unlike the postInvalidate calls elsewhere, invalidate must run on the UI thread.
        invalidate();
    }

    @Override
    public void setSampleRate(int sampleRate) {
        super.setSampleRate(sampleRate);
        overScrollDistance = visibleSampleCount / 4;
        postInvalidate();
    }

    public interface OnCenterChangedListener {
        void onCenterChanged(int second);
    }

    public void setOnCenterChangedListener(OnCenterChangedListener onCenterChangedListener) {
        this.centerChangedListener = onCenterChangedListener;
    }

    private OnCenterChangedListener centerChangedListener;
}
