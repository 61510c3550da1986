/*
 * Helpers over SourceImage: they wrap an image for processing according to its format, estimate
 * its size in bytes, and build a matrix that rotates a frame by quarter turns. Format -1 means the
 * image carries a Bitmap.
 */
package mlkit.image;

import android.graphics.Matrix;

import common.Checks;
import app.logging.AppLogger;
import errors.ImageProcessingException;
import vision.SourceImage;
import wrapping.Wrapped;
import wrapping.Wrappers;

public class ImageUtils {
    private static ImageUtils instance = new ImageUtils();
    private static final AppLogger logger = new AppLogger("MLKitImageUtils", "");

    public static ImageUtils getInstance() {
        return instance;
    }

    public Wrapped toInputImage(SourceImage image) throws ImageProcessingException {
        if (image.getFormat() != -1) {
            // Formats 17 and 842094169 carry a single byte buffer and format 35 a media image; any
            // other format throws with code 3.
            if (image.getFormat() == 17 || image.getFormat() == 842094169) {
                return Wrappers.wrap(Checks.checkNotNull(image.getByteBuffer()));
            }
            if (image.getFormat() == 35) {
                return Wrappers.wrap(image.getMediaImage());
            }
            throw new ImageProcessingException(new StringBuilder(37).append("Unsupported image format: ").append(image.getFormat()).toString(), 3);
        }
        return Wrappers.wrap(Checks.checkNotNull(image.getBitmap()));
    }

    public int getImageSize(SourceImage image) {
        if (image.getFormat() == -1) {
            return Checks.checkNotNull(image.getBitmap()).getAllocationByteCount();
        }
        if (image.getFormat() == 17 || image.getFormat() == 842094169) {
            return Checks.checkNotNull(image.getByteBuffer()).limit();
        }
        if (image.getFormat() == 35) {
            // The first plane's size times 1.5 adds room for two quarter-size chroma planes; a
            // first plane of 307200 bytes gives 460800. Unknown formats give 0.
            return (Checks.checkNotNull(image.getPlanes())[0].getBuffer().limit() * 3) / 2;
        }
        return 0;
    }

    /**
     * rotation counts quarter turns, as RotationUtils.rotationToIndex returns them, and 0 returns
     * null, which callers must treat as no transform. Example: for 640x480 and rotation 1, the
     * matrix moves the centre to the origin, turns 90 degrees and shifts by (240, 320), so the
     * result covers 480x640 from the origin.
     */
    public Matrix getRotationMatrix(int width, int height, int rotation) {
        if (rotation == 0) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(-width / 2.0f, -height / 2.0f);
        matrix.postRotate(rotation * 90);
        int odd = rotation % 2;
        // Width and height swap for quarter turns
        matrix.postTranslate((odd != 0 ? height : width) / 2.0f, (odd == 0 ? height : width) / 2.0f);
        return matrix;
    }

    private ImageUtils() {
    }
}
