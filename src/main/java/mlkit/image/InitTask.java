/*
 * Callable singleton whose call reads a static field of MobileVisionBase and returns null.
 */
package mlkit.image;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

public final class InitTask implements Callable {
    public static final InitTask INSTANCE = new InitTask();

    private InitTask() {
    }

    @Override
    public final Object call() {
        int value = MobileVisionBase.g;
        return null;
    }
}
