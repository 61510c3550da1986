/*
 * Exposes three static native calls for activity detection and calibration over acc and ecg
 * arrays; the static block loads the native library before any call can run.
 */
package com.brirotro.sdk.core.activity;

import com.brirotro.sdk.core.Library;

public class ActivityDetector {

    static {
        Library.loadLibrary();
    }


    public static native boolean detectActivity(float[] accX, float[] accY, float[] accZ, short[] missed);


    public static native double calibration(double[] ecgFiltered, double[] accX_filtered, double[] accY_filtered, int count, int Fs_input_ecg);

    public static native ActivityResult detectActivityNew(double Fs_input_ecg, double[] template, double[] accX_filtered, double[] accY_filtered, int count, int numWideOrSmallSteps);
}
