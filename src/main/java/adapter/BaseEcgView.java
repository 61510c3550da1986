/*
 * Draws an ECG paper grid and leaves the trace to a subclass's drawWave, which onDraw calls last,
 * after clipping to a rounded-top rectangle and laying down the grid. All sizes come from one
 * physical millimetre in pixels (mmPx), measured in init. The horizontal scale is fixed at 25 mm
 * per second, so the spacing between samples follows from the sample rate, and the number of
 * samples across the strip follows from that spacing and the view's width. valueToY maps a sample
 * to a pixel row using the amplitude. While paused, invalidate and postInvalidate do nothing, so
 * the strip keeps its last picture until it is resumed.
 */
package adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;

import com.brirotro.vitalsmonitor.R;

/**
 * A strip of ECG paper: 1 mm and 5 mm grid lines, 25 mm/s, the amplitude in mm per mV (10 unless
 * set). Subclasses draw the wave over it; a sample value is in mV, 0 on the middle line.
 */
public abstract class BaseEcgView extends View {
    /** Samples across the width. */
    protected int maxPoints;
    /** Samples left blank just ahead of the write position. */
    protected int gapPoints = 5;
    /** Pixels from one sample to the next. */
    protected float pointSpacing;
    protected float chartHeight;
    protected Paint wavePaint;
    private Paint gridPaint;
    private Paint thinGridPaint;
    /**
     * Pixels in one physical millimetre on this display; stroke widths, grid steps and the default
     * corner radius are all multiples of it.
     */
    private float mmPx;
    private int sampleRate = 250;
    private int amplitude = 10;
    private int topRadius;
    private boolean paused;

    public BaseEcgView(Context context) {
        this(context, null);
    }

    public BaseEcgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        mmPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, getResources().getDisplayMetrics());
        wavePaint = createPaint(getResources().getColor(R.color.color_ecg_line), mmPx / 4);
        gridPaint = createPaint(getResources().getColor(R.color.color_grid_line), mmPx / 8);
        thinGridPaint = createPaint(getResources().getColor(R.color.color_grid_line_thin), mmPx / 16);
        topRadius = (int) (2 * mmPx);
        // At 25 mm/s and 250 samples a second, each sample advances 0.1 mm, so with mmPx 6 the
        // samples are 0.6 px apart.
        pointSpacing = 25 * mmPx / sampleRate;
    }

    protected abstract void drawWave(Canvas canvas);

    protected Paint createPaint(@ColorInt int color, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    /**
     * A null sample is drawn on the middle line, and positive mV goes up. Example: chartHeight
     * 400, mmPx 6 and amplitude 10 put 1 mV at 200 − 60 = 140.
     */
    protected float valueToY(Float mv) {
        return chartHeight / 2 - (mv == null ? 0 : mv) * amplitude * mmPx;
    }

    public void setSampleRate(int sampleRate) {
        // A non-positive rate is ignored so the division stays defined, and an unchanged rate
        // skips the recalculation.
        if (sampleRate <= 0 || sampleRate == this.sampleRate) return;
        this.sampleRate = sampleRate;
        pointSpacing = 25 * mmPx / sampleRate;
        // Before layout getWidth() is 0, so maxPoints stays 0 until onSizeChanged recomputes it
        // with the new spacing.
        maxPoints = (int) (getWidth() / pointSpacing);
    }

    /** Millimetres per mV: 5, 10 or 20. */
    public void setAmplitude(int mmPerMv) {
        amplitude = mmPerMv;
        invalidate();
    }

    /** While paused, new samples are kept but the strip is not redrawn. */
    public void setPaused(boolean paused) {
        // The flag is set before invalidate so that, on resume, the overridden invalidate lets the
        // redraw through.
        this.paused = paused;
        if (!paused) invalidate();
    }

    public void setGridCorner_TopRadius(int radius) {
        topRadius = radius;
        invalidate();
    }

    @Override
    public void invalidate() {
        // Only the redraw is held back while paused, here and in postInvalidate.
        if (!paused) super.invalidate();
    }

    @Override
    public void postInvalidate() {
        if (!paused) super.postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chartHeight = h;
        // Truncated to whole samples: a 1080 px strip at 0.6 px per sample holds 1800.
        maxPoints = (int) (w / pointSpacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        Path clip = new Path();
        // The radii array rounds only the top-left and top-right corners; the bottom corners stay
        // square.
        clip.addRoundRect(new RectF(0, 0, w, chartHeight),
                new float[]{topRadius, topRadius, topRadius, topRadius, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.clipPath(clip);
        int i = 0;
        // Counting from x = 0, every fifth line, one each 5 mm, uses the heavier paint.
        for (float x = 0; x <= w; x += mmPx, i++) {
            canvas.drawLine(x, 0, x, chartHeight, i % 5 == 0 ? gridPaint : thinGridPaint);
        }
        i = 0;
        // Lines are stepped outward from the middle in both directions, so a heavy line always
        // lies on the 0 mV row whatever the height.
        for (float d = 0; d <= chartHeight / 2; d += mmPx, i++) {
            Paint p = i % 5 == 0 ? gridPaint : thinGridPaint;
            canvas.drawLine(0, chartHeight / 2 - d, w, chartHeight / 2 - d, p);
            canvas.drawLine(0, chartHeight / 2 + d, w, chartHeight / 2 + d, p);
        }
        // The wave is drawn last so it sits over the grid, inside the same clip.
        drawWave(canvas);
    }
}
