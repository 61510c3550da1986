/*
 * Static view styling helpers: a faded grayscale look for images and single-line auto-sized text.
 */
package app.bp;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 控件Style
 *
 */
public class ViewStyler {

    public static void applyGrayscale(ImageView imageView){
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 gives grayscale; alpha 150 of 255 also makes the image partly transparent.
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
        imageView.setImageAlpha(150);
    }

    public static void setAutoSizeText(TextView textView, int dp){
        if(textView == null){
            return;
        }
        // Below API 26 the view is left unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            textView.setSingleLine(false);
            textView.setMaxLines(1);
            // Width is fixed to dp converted to pixels, and text shrinks or grows between 8 and 20
            // sp in 1 sp steps to fit one line.
            int parentWith = UnitConverter.INSTANCE.dpToPx(dp);
            textView.setWidth(parentWith);
            textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            textView.setAutoSizeTextTypeUniformWithConfiguration(8, 20, 1, TypedValue.COMPLEX_UNIT_SP);
        }
    }
}
