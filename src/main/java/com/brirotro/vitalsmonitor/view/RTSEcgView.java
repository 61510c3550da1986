/*
 * Draws an ECG trace as a fixed-width sweep: samples fill a list up to maxPoints, then overwrite
 * it circularly from the start. addSample may run on any thread; it and drawWave share the list
 * under its lock. writeIndex marks where the next sample lands, and drawing skips the segments
 * just behind it. maxPoints, pointSpacing, gapPoints, chartHeight, valueToY and wavePaint come
 * from the base class.
 */
package com.brirotro.vitalsmonitor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.alert.DisplayUtils;
import adapter.BaseEcgView;
import app.resources2.Dimens;

import java.util.ArrayList;

public class RTSEcgView extends BaseEcgView {

    private int writeIndex = 0;

    /**
     * Every read and write locks this list, since samples arrive from a thread other than the
     * drawing one.
     */
    protected final ArrayList<EcgSample> samples = new ArrayList<>();
    /**
     * Flips the trace only at draw time; stored values are not changed.
     */
    protected boolean inverted;

    protected Paint markerPaint;
    protected int markerLength;


    public void toggleInverted() {
        this.inverted = !this.inverted;
    }

    public RTSEcgView(Context context) {
        super(context);
    }

    public RTSEcgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    public void clearSamples() {
        synchronized (samples){
            samples.clear();
        }
        // invalidate must run on the UI thread, unlike addSample's postInvalidate.
        invalidate();
    }

    @Override
    protected void drawWave(Canvas canvas) {
        synchronized (samples) {
            // Only the first maxPoints samples are drawn; each segment joins sample i to i+1, so n
            // samples give n-1 segments.
            final int maxSamples = Math.min(samples.size(), maxPoints);
            for (int sampleIndex = 0; sampleIndex < maxSamples - 1; sampleIndex++) {
                float left = sampleIndex * pointSpacing;
                float right = left + pointSpacing;
                EcgSample sample1 = samples.get(sampleIndex);
                EcgSample sample2 = samples.get(sampleIndex + 1);

                float v1 = valueToY(sample1.value);
                float v2 = valueToY(sample2.value);
                // Y values are clamped to [0, chartHeight] before any inversion, keeping the trace
                // inside the chart.
                if (v1 < 0) {
                    v1 = 0;
                }
                if (v1 > chartHeight) {
                    v1 = chartHeight;
                }

                if (v2 < 0) {
                    v2 = 0;
                }
                if (v2 > chartHeight) {
                    v2 = chartHeight;
                }

                if (inverted) {
                    v1 = chartHeight - v1;
                    v2 = chartHeight - v2;
                }

                // leave a gap of gapPoints samples right before the write position
                if (sampleIndex != writeIndex) {
                    // Example with gapPoints 10 and maxPoints 500: at writeIndex 50, segments 41
                    // to 50 are skipped. At writeIndex 5, the window wraps, so segments 0 to 5 and
                    // 496 onward are skipped.
                    if (writeIndex - gapPoints < 0) {
                        if ((sampleIndex >= writeIndex)
                                && (writeIndex - gapPoints + maxPoints >= sampleIndex || sampleIndex >= maxPoints)) {
                            canvas.drawLine(left, v1, right, v2, wavePaint);
                        }
                    } else if (writeIndex - gapPoints >= sampleIndex || sampleIndex >= writeIndex) {
                        canvas.drawLine(left, v1, right, v2, wavePaint);
                    }
                }
                // marker is a Boolean, so null counts as no marker. Ticks rise markerLength from
                // the chart bottom and are drawn even inside the gap.
                if (sample1.marker != null && sample1.marker) {
                    canvas.drawLine(left, chartHeight, left, chartHeight - markerLength, markerPaint);
                }
                if (sample2.marker != null && sample2.marker) {
                    canvas.drawLine(right, chartHeight, right, chartHeight - markerLength, markerPaint);
                }
            }
        }
    }


    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super.init(context, attrs, defStyle, defStyleRes);
        markerLength = DisplayUtils.dpToPx(context, 6);
        markerPaint = createPaint(getContext().getResources().getColor(Dimens.ecgMarker),
                DisplayUtils.dpToPx(context, 2));
    }

    public void addSample(EcgSample sample) {
        synchronized (samples) {
            // While filling, writeIndex equals the size, one past the last sample.
            if (samples.size() < maxPoints) {
                samples.add(sample);
                writeIndex = samples.size();
            } else if (maxPoints > 0) {
                // Once full, writeIndex wraps to 0 when it reaches maxPoints or the list size.
                // With maxPoints 3, the fourth sample overwrites slot 0 and leaves writeIndex at
                // 1.
                if (writeIndex >= maxPoints) {
                    writeIndex = 0;
                } else if (writeIndex >= samples.size()) {
                    writeIndex = 0;
                }
                samples.set(writeIndex, sample);
                writeIndex++;
            }
            // Trims the tail when maxPoints is now smaller than the list.
            while (samples.size() > maxPoints) {
                samples.remove(samples.size() - 1);
            }
        }

        postInvalidate();
    }

    public static class EcgSample {
        public Float value;
        public Boolean marker;
    }
}
