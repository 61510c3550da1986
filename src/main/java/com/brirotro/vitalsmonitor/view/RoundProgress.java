/*
 * Draws a base ring and a progress arc that starts at the left, 180 degrees, and runs clockwise
 * out of 100. onLayout records the measured size, sets the stroke to a fifth of the width, and
 * rebuilds the paints, so the paints exist only after the first layout. animateProgress drives
 * setProgress frame by frame from 0 to a target.
 */
package com.brirotro.vitalsmonitor.view;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.brirotro.vitalsmonitor.R;

public class RoundProgress extends View {
    int normalColor, progressColor;
    int textColor;
    float textSize;

    private float progress = 0F;
    private final float maxProgress = 100F;
    /**
     * This default is replaced in onLayout.
     */
    private float strokeWidth = 40;
    private float previousProgress = -1.0f;

    private Paint ringPaint;
    private Paint textPaint;

    private ValueAnimator animator;
    private int viewWidth;
    private int viewHeight;

    public RoundProgress(Context context) {
        this(context, null);
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
        setupClickListener();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgress);
            // The fallbacks for the missing attributes are framework colors.
            normalColor = typedArray.getColor(R.styleable.RoundProgress_normalColor, getResources().getColor(android.R.color.darker_gray));
            progressColor = typedArray.getColor(R.styleable.RoundProgress_progressColor, getResources().getColor(android.R.color.holo_red_dark));
            textColor = typedArray.getColor(R.styleable.RoundProgress_textColor, getResources().getColor(android.R.color.holo_blue_dark));
            textSize = typedArray.getDimension(R.styleable.RoundProgress_textSize, 22);
        } finally {
            typedArray.recycle();
        }
    }

    private void setupClickListener() {
        // Setting any listener also marks the view clickable, so it consumes clicks even though
        // the handler does nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void computeStrokeWidth() {
        // A 200px-wide view gets a 40px stroke.
        strokeWidth = viewWidth / 5.0F;
    }

    private void initRingPaint() {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(normalColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
    }

    private void initTextPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void animateProgress(float start) {
        // A running animator is cancelled first so two animators never both write progress.
        cancelAnimation();
        previousProgress = start;
        // The animation always begins at 0, whatever the current progress; the argument is the end
        // value.
        animator = ValueAnimator.ofObject(new FloatEvaluator(), 0, start);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        // Duration grows with the target at 33ms per unit, so 60 takes 1980ms. A negative target
        // gives a negative duration, which ValueAnimator rejects.
        animator.setDuration((long) (start * 33));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw color ring
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(normalColor);

        // The radius is half the width minus half the stroke, so the stroke's outer edge touches
        // the view's left and right edges.
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth / 2f - strokeWidth / 2, ringPaint);

        Rect rect = new Rect();

        ringPaint.setDither(true); // 外边框抖动
        ringPaint.setStrokeJoin(Paint.Join.BEVEL);
        // Round caps extend each end of the arc by half the stroke beyond its sweep.
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(progressColor);

        // Inset by half the stroke on every side, matching the base circle when the view is
        // square.
        final RectF rectF = new RectF(
                0 + strokeWidth / 2,
                0 + strokeWidth / 2,
                viewWidth - strokeWidth / 2,
                viewHeight - strokeWidth / 2);
        // Progress 25 sweeps 90 degrees, from the left to the top.
        canvas.drawArc(rectF, 180, progress / maxProgress * 360, false, ringPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Measured sizes are final by the time onLayout runs.
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        computeStrokeWidth();
        initRingPaint();
        initTextPaint();
    }

    /**
     * The value is not clamped; anything above 100 asks for a sweep past a full circle.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}
