/*
 * Converts rotation angles to quarter-turn indexes and applies a Matrix to integer points and
 * rectangles in place.
 */
package mlkit.image;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class RotationUtils {
    /**
     * Accepts only 0, 90, 180 and 270, mapping them to 0 through 3; any other value, such as -90
     * or 360, throws IllegalArgumentException.
     */
    public static int rotationToIndex(int rotation) {
        if (rotation != 0) {
            if (rotation != 90) {
                if (rotation != 180) {
                    if (rotation != 270) {
                        throw new IllegalArgumentException(new StringBuilder(29).append("Invalid rotation: ").append(rotation).toString());
                    }
                    return 3;
                }
                return 2;
            }
            return 1;
        }
        return 0;
    }

    public static void mapPoints(Point[] points, Matrix matrix) {
        // Coordinates are packed as x, y pairs so that a single mapPoints call maps every point.
        // The results are cast to int, truncating toward zero, and written back into the same
        // Point objects.
        float[] coords = new float[points.length + points.length];
        for (int i = 0; i < points.length; i++) {
            int index = i + i;
            Point point = points[i];
            coords[index] = point.x;
            coords[index + 1] = point.y;
        }
        matrix.mapPoints(coords);
        for (int i = 0; i < points.length; i++) {
            int index = i + i;
            points[i].set((int) coords[index], (int) coords[index + 1]);
        }
    }

    public static void mapRect(Rect rect, Matrix matrix) {
        RectF rectF = new RectF(rect);
        // mapRect yields the bounding box of the transformed rectangle, so a rotated rectangle
        // still comes back axis-aligned; its edges are truncated to int.
        matrix.mapRect(rectF);
        rect.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
    }
}
