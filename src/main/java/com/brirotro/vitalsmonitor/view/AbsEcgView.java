/*
 * Draws an ECG strip over grid paper. One grid cell is 0.1 cm as converted by cmToPx, every fifth
 * line is heavy, and samples are spaced for 25 cells per second. initView derives sizes, colours
 * and paints once from the display. onSizeChanged records the view size and how many samples fit
 * across it, and onMeasure falls back to the screen width and a 30-cell height. onDraw clips to a
 * rounded rectangle and paints the grid only while drawing is enabled, then always calls the
 * subclass's drawEcgData, which places samples using pixelsPerSample, visibleSampleCount and
 * valueToY.
 */
package com.brirotro.vitalsmonitor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brirotro.vitalsmonitor.R;

import android.util.TypedValue;

import app.alert.DisplayUtils;
import app.bp.UnitConverter;

public abstract class AbsEcgView extends FrameLayout {
    public static final int DRAW_DIRECTION_LTR = 1;

    public static final int DRAW_DIRECTION_RTL = 2;

    public int drawDirection = DRAW_DIRECTION_LTR;

    /**
     * Pixel size of one grid cell, the base unit for grid spacing, minimum height, sample spacing
     * and amplitude.
     */
    public float gridCellSize;

    public int gridColor;

    public int thinGridColor;

    public int ecgLineColor, ecgTextColor;

    public int screenWidth, screenHeight;

    public int minWidth, minHeight;

    public float gridStrokeWidth;

    public float thinGridStrokeWidth;

    /**
     * Horizontal pixels between consecutive samples, derived from gridCellSize and sampleRate.
     */
    public float pixelsPerSample;

    public Paint gridPaint, thinGridPaint;

    public Paint ecgPaint, textPaint;

    public int cornerRadius = 50;

    public boolean drawEnabled = true;

    /**
     * Grid cells per unit sample value, used by valueToY. setAmplitude accepts only positive
     * values.
     */
    public int amplitudeScale = 10;

    public int sampleRate = 250;
    /**
     * Set only by setSampleRate, as the sample rate over 40, truncated, times ten.
     */
    public int gridInterval;
    /**
     * Number of samples that fit across the current width. It stays zero until the first size
     * change.
     */
    public int visibleSampleCount;

    public AbsEcgView(Context context) {
        this(context, null);
    }

    public AbsEcgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsEcgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr, 0);
    }

    public abstract void drawEcgData(Canvas canvas);

    public void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setWillNotDraw(false);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        minWidth = screenWidth;
        gridCellSize = UnitConverter.INSTANCE.cmToPx(getContext(), 1f / 10);
        // One cell spans sampleRate/25 samples. For example, at 250 Hz with 10 px per cell,
        // samples are 1 px apart.
        pixelsPerSample = gridCellSize / (sampleRate / 25f);
        // Six heavy blocks of five cells each.
        minHeight = (int) (gridCellSize * 5 * 6);
        cornerRadius = 50;
        gridColor = getContext().getResources().getColor(R.color.color_grid_line);
        thinGridColor = getContext().getResources().getColor(R.color.color_grid_line_thin);
        ecgLineColor = getContext().getResources().getColor(R.color.color_ecg_line);
        ecgTextColor = getContext().getResources().getColor(R.color.color_ecg_text);

        gridStrokeWidth = DisplayUtils.dpToPx(context, 0.5f);
        gridPaint = createPaint(gridColor, gridStrokeWidth);
        thinGridStrokeWidth = DisplayUtils.dpToPx(context, 0.1f);
        thinGridPaint = createPaint(thinGridColor, thinGridStrokeWidth);

        ecgPaint = createPaint(ecgLineColor, DisplayUtils.dpToPx(context, 1f));

        textPaint = new Paint();
        textPaint.setColor(ecgTextColor);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.getResources().getDisplayMetrics()));
    }


    /**
     * Last size reported by onSizeChanged, and zero until then. Clipping, grid drawing and
     * valueToY all use it.
     */
    public volatile int viewWidth;
    public volatile int viewHeight;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Truncates, so a partial sample at the right edge is not counted. For example, 1000 px at
        // 0.63 px per sample gives 1587.
        visibleSampleCount = (int) (viewWidth / pixelsPerSample);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth;
        int measureHeight;

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the parent's size, AT_MOST caps the screen-width default by the parent,
        // and UNSPECIFIED uses the default as is. Height below follows the same rule.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            measureWidth = widthSpecSize;
        } else {
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                measureWidth = Math.min(minWidth, widthSpecSize);
            } else {
                measureWidth = minWidth;
            }
        }


        if (heightSpecMode == MeasureSpec.EXACTLY) {
            measureHeight = heightSpecSize;
        } else {
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                measureHeight = Math.min(minHeight, heightSpecSize);
            } else {
                measureHeight = minHeight;
            }
        }
        // Applied in every mode, EXACTLY included. The compound assignment truncates the float sum
        // back to int, so a 1.5 px stroke adds 2 px.
        measureHeight += gridStrokeWidth + 1;
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Each corner is a quadratic curve with its control point at the corner itself, approximating
     * an arc of radius cornerRadius pixels from the last recorded size.
     */
    public void clipRoundRect(Canvas canvas) {
        int cornerRadius = this.cornerRadius;
        Path path = new Path();
        path.moveTo(cornerRadius, 0);
        path.lineTo(viewWidth - cornerRadius, 0);
        path.quadTo(viewWidth, 0, viewWidth, cornerRadius);
        path.lineTo(viewWidth, viewHeight - cornerRadius);
        path.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);
        path.lineTo(cornerRadius, viewHeight);
        path.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);
        path.lineTo(0, cornerRadius);
        path.quadTo(0, 0, cornerRadius, 0);
        canvas.clipPath(path);
    }

    public void drawHorizontalGridDown(Canvas canvas) {
        int horizontalLineOffset = 0;
        // Starts at the vertical centre, so the baseline is always a heavy line, then steps down
        // one cell at a time with every fifth line heavy.
        for (float v = viewHeight / 2f; v <= viewHeight; v += gridCellSize) {
            if (horizontalLineOffset % 5 == 0) {
                canvas.drawLine(0, v, viewWidth, v, gridPaint);
            } else {
                canvas.drawLine(0, v, viewWidth, v, thinGridPaint);
            }
            horizontalLineOffset++;
        }
    }

    public int getSamplerate() {
        return sampleRate;
    }

    public void setDrawEnabled(boolean isDraw) {
        this.drawEnabled = isDraw;
        postInvalidate();
    }

    public void drawHorizontalGridUp(Canvas canvas) {
        int horizontalLineOffset = 0;
        for (float v = viewHeight / 2f; v >= 0; v -= gridCellSize) {
            if (horizontalLineOffset % 5 == 0) {
                canvas.drawLine(0, v, viewWidth, v, gridPaint);
            } else {
                canvas.drawLine(0, v, viewWidth, v, thinGridPaint);
            }
            horizontalLineOffset++;
        }
    }

    public void drawVerticalGrid(Canvas canvas) {
        int verticalLineOffset = 0;
        if (drawDirection == DRAW_DIRECTION_LTR) {
            // Starts half a heavy stroke in from the left, so the first heavy line is not cut in
            // half by the edge.
            for (float v = gridStrokeWidth / 2; v < viewWidth; v += gridCellSize) {
                if (verticalLineOffset % 5 == 0) {
                    canvas.drawLine(v, 0, v, viewHeight, gridPaint);
                } else {
                    canvas.drawLine(v, 0, v, viewHeight, thinGridPaint);
                }
                verticalLineOffset++;
            }
        } else {
            // Right-to-left counts cells from the right edge instead, so heavy lines line up with
            // the side where drawing starts.
            for (float v = viewWidth - gridStrokeWidth / 2; v >= 0; v -= gridCellSize) {
                if (verticalLineOffset % 5 == 0) {
                    canvas.drawLine(v, 0, v, viewHeight, gridPaint);
                } else {
                    canvas.drawLine(v, 0, v, viewHeight, thinGridPaint);
                }
                verticalLineOffset++;
            }
        }
    }

    public Paint createPaint(@ColorInt int color, float strokeWidth) {
        Paint gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(color);
        gridPaint.setStrokeWidth(strokeWidth);
        return gridPaint;
    }

    public void setDrawDirection(int drawDirection) {
        this.drawDirection = drawDirection;
    }

    public void setGridColor(@ColorInt int gridColor) {
        this.gridColor = gridColor;
        // Rebuilds both paints. The thin paint keeps its existing colour.
        gridPaint = createPaint(gridColor, gridStrokeWidth);
        thinGridPaint = createPaint(thinGridColor, thinGridStrokeWidth);
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        // Keeps pixelsPerSample and visibleSampleCount in step with the new rate without waiting
        // for a size change.
        pixelsPerSample = gridCellSize / (((float) sampleRate) / 25f);
        visibleSampleCount = (int) (viewWidth / pixelsPerSample);
        // For example, 250 Hz gives 6.25, truncated to 6, so 60.
        gridInterval = (int) (this.sampleRate / 40.0f) * 10;
        postInvalidate();
    }

    public String getMartText() {
        return "10 mm/mV   25 mm/s";
    }

    public void setAmplitude(int scale) {
        // Zero or negative scales are ignored, and the previous amplitude is kept.
        if (scale > 0) {
            this.amplitudeScale = scale;
            postInvalidate();
        }
    }

    public float valueToY(float value) {
        // Positive values rise above the centre line. For example, value 0.5 at scale 10 sits 5
        // cells above it.
        return viewHeight / 2f - gridCellSize * value * amplitudeScale;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDraw(Canvas canvas) {
        // When disabled, only the clip and grid are skipped. The subclass still draws its data,
        // unclipped.
        if (drawEnabled) {
            clipRoundRect(canvas);
            drawHorizontalGridUp(canvas);
            drawHorizontalGridDown(canvas);
            drawVerticalGrid(canvas);
        }
        drawEcgData(canvas);
    }

    private void drawMartText(Canvas canvas) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textWidth = textPaint.measureText(getMartText());
        // Text height is ascent plus leading. The baseline is placed that far above the bottom,
        // and the text is centred horizontally.
        float textHeight = Math.abs(fontMetrics.leading + fontMetrics.ascent);
        float x = (viewWidth - textWidth) / 2;
        float y = viewHeight - textHeight;
        canvas.drawText(getMartText(), x, y, textPaint);
    }

}
