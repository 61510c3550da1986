/*
 * Draws a circular progress ring over a filled disc, with a centered percentage label. Attributes
 * are read once in each constructor, before the paints are built from them. setProgress stores a
 * value and schedules a redraw from any thread. onDraw recomputes the ring bounds from the current
 * view size on every pass.
 */
package com.brirotro.vitalsmonitor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirotro.vitalsmonitor.R;

public class ProgressCycleView extends View {
    private Paint fillPaint;
    private Paint ringPaint;
    private Paint textPaint;
    /**
     * radiusWithStroke is radius plus half the stroke, so a stroke centered on it spans from
     * radius out to radius + strokeWidth.
     */
    private float radius, radiusWithStroke, strokeWidth;
    private float textSize, textWidth, textHeight;
    private int progressColor, backgroundColor;
    private int textColor;
    private int ringAlpha;

    /**
     * Progress is read as a fraction of this; 25 draws a 90-degree arc.
     */
    private int maxProgress = 100;

    private double progress;
    private int centerX, centerY;
    private double unusedProgress;

    public ProgressCycleView(Context context) {
        super(context);
        readAttributes(context, null);
        initPaints();
    }

    public ProgressCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ProgressCycleView, 0, 0);
        radius = typedArray.getDimension(R.styleable.ProgressCycleView_radius, 80);
        textSize = typedArray.getDimension(R.styleable.ProgressCycleView_textSize, 20);
        strokeWidth = typedArray.getDimension(R.styleable.ProgressCycleView_strokeWidth, 10);
        backgroundColor = typedArray.getColor(R.styleable.ProgressCycleView_backgroundColor, 0x00000000);
        // Used as a 0–255 alpha in onDraw; the default 255 leaves the disc opaque.
        ringAlpha = typedArray.getColor(R.styleable.ProgressCycleView_ringAlpha, 255);
        progress = typedArray.getInteger(R.styleable.ProgressCycleView_progress, 0);
        progressColor = typedArray.getColor(R.styleable.ProgressCycleView_progressColor,
                0xffffffff);
        textColor = typedArray.getColor(R.styleable.ProgressCycleView_textColor, 0xffffffff);
        typedArray.recycle();

        radiusWithStroke = radius + strokeWidth / 2;
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(progressColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        RectF oval = new RectF();
        oval.left = centerX - radiusWithStroke;
        oval.top = centerY - radiusWithStroke;
        // left + 2 * radiusWithStroke equals centerX + radiusWithStroke, so the oval is a square
        // of side 2 * radiusWithStroke centered in the view.
        oval.right = centerX - radiusWithStroke + radiusWithStroke * 2;
        oval.bottom = centerY - radiusWithStroke + radiusWithStroke * 2;

        ringPaint.setColor(progressColor);
        canvas.drawArc(oval, -90, (float) unusedProgress / maxProgress * 360, false, ringPaint);

        // draw background color which has alpha
        fillPaint.setColor(backgroundColor);
        // setAlpha after setColor replaces the background color's own alpha with ringAlpha.
        fillPaint.setAlpha(ringAlpha);
        // The disc reaches the ring's outer edge, radius + strokeWidth, and the progress arc is
        // drawn after it so it lands on top.
        canvas.drawCircle(centerX, centerY, radius + strokeWidth, fillPaint);

        if (progress > 0) {
            ringPaint.setColor(progressColor);
            // The arc starts at -90 degrees, the top, and sweeps clockwise; progress 40 sweeps 144
            // degrees.
            canvas.drawArc(oval, -90, (float) progress / maxProgress * 360, false, ringPaint);
            String progressStr = String.format("%s", ((int)progress)) + "%";
            textWidth = textPaint.measureText(progressStr, 0, progressStr.length());
            // The label is centered horizontally by its measured width and shifted down by an
            // eighth of that width.
            canvas.drawText(progressStr, centerX - textWidth / 2, centerY + textWidth / 8, textPaint);
        } else if (progress == 0){
            String progressStr = "0%";
            textWidth = textPaint.measureText(progressStr, 0, 2);
            canvas.drawText("0%", centerX - textWidth / 2, centerY + textWidth / 8, textPaint);
        }
    }

    /**
     * The Integer is unboxed, so null throws. postInvalidate lets this be called off the UI
     * thread.
     */
    public void setProgress(Integer progress){
        this.progress = progress;
        this.postInvalidate();
    }

}
