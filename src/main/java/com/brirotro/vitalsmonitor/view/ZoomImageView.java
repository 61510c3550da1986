/*
 * Routes every touch to a ScaleGestureDetector whose pinch callback scales one Matrix about the
 * fingers, clamping the total zoom kept in scale; loadImage resets both before showing a new file.
 */
package com.brirotro.vitalsmonitor.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows an image file and zooms it with a pinch (1x to 5x, about the fingers).
 */
public class ZoomImageView extends AppCompatImageView {
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // postScale takes a ratio, so the clamped target is divided by the current zoom:
                // at 4x a factor of 1.5 aims at 6x, is clamped to 5x and applies 1.25; at a limit
                // the ratio is 1 and nothing changes.
                float next = Math.max(1f, Math.min(5f, scale * d.getScaleFactor()));
                matrix.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
                scale = next;
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** Shows the image file at path, unzoomed. */
    public void loadImage(String path) {
        scale = 1f;
        matrix.reset();
        // MATRIX draws the bitmap at its own size from the top-left corner, with no fitting to the
        // view.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture's events coming to this view.
        return true;
    }
}
