package com.brirotro.sdk.core.bp;

import com.brirotro.sdk.core.Library;

/**
 * Blood-pressure estimation from ECG and acceleration (native). The arguments come in the order
 * BPManager passes them: ECG magnification, acceleration accuracy, then per sample the ECG,
 * acceleration times and x, y, z.
 */
public class BloodPressure {

    static {
        Library.loadLibrary();
    }

    public static native int[] estimate_bp(int age, int height, int[][] data_1, int[][] data_2, int[][] data_3, int[][] data_4, int[][] data_5);

    public static native BP_Result estimate_bp_new(int age, int height, int[][] data_1, int[][] data_2, int[][] data_3, int[][] data_4, int[][] data_5);

    public static native void init_calibrate(int age, int height, int[][] data_1, int[][] data_2, int[][] data_3, int[][] data_4, int[][] data_5,
                                             int sbp, int dbp, int maxpressure, int minpressure, int hr, int rr, int devID);
}
