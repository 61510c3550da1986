package com.brirotro.sdk.core.posture;

import com.brirotro.sdk.core.Library;
import com.brirotro.sdk.data.stream.posture.PostureHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one native posture instance per device and mode; every method that touches the map is
 * synchronized except detectPosture, which takes the handle directly.
 */
public class PostureDetector {

    /**
     * Keys come from getKey and values are handles returned by create_posture_instance.
     */
    static Map<String, Long> detectorMap = new ConcurrentHashMap<>();

    static {
        // Runs on first use of the class, so the native library is loaded before any native method
        // here is called.
        Library.loadLibrary();
    }

    /**
     *Destroy a posture detection algorithm instance.
     *
     * @param deviceId Device's ID.
     * @param isSitting Whether used for sitting algorithm or lying algorithm.
     */
    public synchronized static void destroyDetector(String deviceId, boolean isSitting) {
        String key = getKey(deviceId, isSitting);

        // A second destroy for the same key returns here and never reaches native code.
        if (!detectorMap.containsKey(key)) {
            return;
        }

        // The entry is removed before the handle is released, so the map never holds a freed
        // handle and the next getDetector creates a new one.
        Long detector = detectorMap.remove(key);

        if (detector != null) {
            destroy_posture_instance(detector);
        }
    }

    /**
     *Analyze user posture data and return user posture status.
     *
     * @param detector An instance of the algorithm that has been created.
     * @param acc_x, acc_y, acc_z arrays of device sample data accelerometer.
     * @param len Length of Sample data.
     * @param sampleRate Frequency of sample data.
     * @return Posture state.
     */
    public static PostureState detectPosture(long detector, int[] acc_x, int[] acc_y,
                                             int[] acc_z, int len, int sampleRate) {
        // The handle is not looked up or checked here; it goes to native code as given, so it
        // should come from getDetector and not yet be destroyed.
        int value = PostureDetector.detect_posture(detector, acc_x, acc_y, acc_z, len, sampleRate);
        // Any returned int without a matching state becomes unknown.
        return PostureState.fromValue(value);
    }

    /**
     * Get an instance of sitting algorithm or lying algorithm.
     *
     * @param deviceId Device's ID.
     * @param isSitting Whether used for sitting algorithm or lying algorithm.
     * @return An instance of sitting or lying algorithm.
     */

    public synchronized static long getDetector(String deviceId, boolean isSitting) {
        String key = getKey(deviceId, isSitting);
        Long detector = detectorMap.get(key);
        // Creation is lazy, and because the method is synchronized two threads cannot create two
        // instances for the same key.
        if (detector == null) {
            detector = create_posture_instance();
            // The handle must be in the map first, because initDetectorParam looks it up by key
            // and returns if it is absent.
            detectorMap.put(key, detector);

            initDetectorParam(deviceId, isSitting);
        }
        return detector;
    }

    private static String getKey(String deviceId, boolean isSitting) {
        // Device "A1" in sitting mode gives "posture_detector_key_A1_true", so sitting and lying
        // get separate instances.
        return "posture_detector_key_" + deviceId + "_" + isSitting;
    }

    public synchronized static void initDetectorParam(String deviceId,
                                                      boolean isSitting) {
        String key = getKey(deviceId, isSitting);
        Long detector = detectorMap.get(key);
        if (detector == null) {
            return;
        }

        //Get and set the sitting algorithm parameters
        ParamSitting paramSitting = PostureHandler.getSittingParam(deviceId);

        if (paramSitting != null) {
            PostureDetector.init_sitting_param(detector, paramSitting);
        }

        //Get and set the lying algorithm parameters
        ParamLying paramLying = PostureHandler.getLyingParam(deviceId);

        if (paramLying != null) {
            PostureDetector.init_lying_param(detector, paramLying);
        }
    }

    /**
     * Creates an instance of posture detection algorithm.
     *
     * @return An instance of algorithm.
     */
    static native long create_posture_instance();

    /**
     * Release the instance of posture detection algorithm.
     *
     * @param detector An instance of algorithm.
     */
    static native void destroy_posture_instance(long detector);

    /**
     * Update the parameters of sitting calibration.
     *
     * @param detector An instance of algorithm.
     * @param acc_x, acc_y, acc_z arrays of device sample data accelerometer.
     * @param len Length of Sample data.
     * @param sampleRate Frequency of sample data.
     * @return  The object of Sitting parameters.
     */
    public static native ParamSitting update_sitting_calibration(long detector,
                                                                 int[] acc_x,
                                                                 int[] acc_y,
                                                                 int[] acc_z,
                                                                 int len,
                                                                 int sampleRate);

    /**
     * Update the parameters of lying calibration.
     *
     * @param detector An instance of algorithm.
     * @param acc_x, acc_y, acc_z arrays of device sample data accelerometer.
     * @param len Length of Sample data.
     * @param sampleRate Frequency of sample data.
     * @return  The object of Lying parameters.
     */

    public static native ParamLying update_lying_calibration(long detector,
                                                             int[] acc_x,
                                                             int[] acc_y,
                                                             int[] acc_z,
                                                             int len,
                                                             int sampleRate);

    /**
     * Get the parameters of sitting calibration.
     *
     * @param detector An instance of algorithm.
     * @return  The object of Sitting parameters.
     */
    public static native ParamSitting get_sitting_param(long detector);

    /**
     * Get the parameters of lying calibration.
     *
     * @param detector An instance of algorithm.
     * @return  The object of Lying parameters.
     */
    public static native ParamLying get_lying_param(long detector);

    /**
     * Initialize the parameters of sitting calibration.
     * @param detector An instance of algorithm.
     * @param param  The object of Sitting parameters.
     */
    public static native void init_sitting_param(long detector, ParamSitting param);

    /**
     * Initialize the parameters of lying calibration.
     * @param detector An instance of algorithm.
     * @param param  The object of Lying parameters.
     */
    public static native void init_lying_param(long detector, ParamLying param);

    /**
     * Analyze user posture data and get the user posture status by JNI.
     *
     * @param detector An instance of algorithm.
     * @param acc_x, acc_y, acc_z arrays of device sample data accelerometer.
     * @param len Length of Sample data.
     * @param sampleRate Frequency of sample data.
     * @return   The user posture status.
     */
    public static native int detect_posture(long detector, int[] acc_x, int[] acc_y,
                                            int[] acc_z, int len, int sampleRate);

}
