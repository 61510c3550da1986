/*
 * Watches incoming images and logs a warning when bitmap images (format -1) arrive at a
 * camera-like rate; images in other formats return at once and are not timed.
 */
package mlkit.image;

import android.os.SystemClock;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import common.Checks;
import app.logging.AppLogger;
import vision.SourceImage;

public class BitmapInputChecker {
    private static final AppLogger logger = new AppLogger("StreamingFormatChecker", "");
    private final LinkedList frameTimes = new LinkedList();
    private long lastWarningTime = -1;

    public void checkFrame(SourceImage image) {
        if (image.getFormat() != -1) {
            return;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Keeps a sliding window of the five latest bitmap arrival times. Example: arrivals at 0,
        // 1000, 2000, 3000 and 4000 ms give 0 + 5000 - 4000 = 1000, which is above 0, so a warning
        // is due.
        this.frameTimes.add(Long.valueOf(elapsedRealtime));
        if (this.frameTimes.size() > 5) {
            this.frameTimes.removeFirst();
        }
        // Until five bitmaps have been seen, no warning is logged.
        if (this.frameTimes.size() < 5) {
            return;
        }
        // Five bitmap frames within five seconds look like a camera stream; warn at most every five seconds
        if ((Checks.checkNotNull((Long) this.frameTimes.peekFirst()).longValue() + 5000) - elapsedRealtime > 0) {
            long lastWarning = this.lastWarningTime;
            if (lastWarning == -1 || elapsedRealtime - lastWarning >= TimeUnit.SECONDS.toMillis(5L)) {
                this.lastWarningTime = elapsedRealtime;
                logger.warn("StreamingFormatChecker", "ML Kit has detected that you seem to pass camera frames to the detector as a Bitmap object. This is inefficient. Please use YUV_420_888 format for camera2 API or NV21 format for (legacy) camera API and directly pass down the byte array to ML Kit.");
            }
        }
    }
}
