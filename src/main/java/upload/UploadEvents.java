package upload;

import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.open.repository.UploadListener;

/**
 * Upload events
 */
public final class UploadEvents {
    /**
     * Upload start
     *
     * @param listener {@link UploadListener}
     */
    public static void onUploadStart(UploadListener listener) {
    }

    /**
     * Upload progress
     *
     * @param listener {@link UploadListener}
     * @param ratio    ratio
     * @param total    Total size
     * @param current  Current progress
     * @param internet Network status, true: Connected to the network, false: Not connected to the network
     */
    public static void onUploadProgress(UploadListener listener, double ratio, long total, long current, boolean internet) {
    }

    /**
     * Upload finish
     *
     * @param listener {@link UploadListener}
     * @param internet Network status, true: Connected to the network, false: Not connected to the network
     */
    public static void onUploadFinish(UploadListener listener, boolean internet) {
    }

    /**
     * Data continuation upload
     *
     * @param listener  {@link UploadListener}
     * @param deviceId  Device ID
     * @param device    {@link DeviceModel}
     * @param startTime startTime
     * @param endTime   endTime
     * @param count     Data size
     */
    public static void onDataReady(UploadListener listener, String deviceId, DeviceModel device, long startTime, long endTime, long count) {
    }

    /**
     * Upload error
     *
     * @param listener {@link UploadListener}
     * @param message  Error information
     * @param code     Error code
     */
    @Deprecated
    public static void onUploadError(UploadListener listener, String message, long code) {
    }
}
