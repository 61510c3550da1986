/*
 * Wraps one native algorithm instance. The constructor stores the handle returned by create, and
 * each public algo call passes that handle with the ecg, acc and timing arguments to native code.
 */
package com.brirotro.sdk.core.algo;

import com.brirotro.sdk.core.Library;

public class AlgoDetector {

    static {
        Library.loadLibrary();
    }

    /**
     * Holds -1 only until the constructor's create call replaces it.
     */
    private long instancePtr = -1;

    public AlgoDetector() {
        createAlgo();
    }

    public AlgoResult algo(int[] ecg, long timestamp, int[] accX, int[] accY, int[] accZ, int sampleRate, int startTime) {
        return algo(instancePtr, ecg, timestamp, accX, accY, accZ, sampleRate, startTime);
    }

    public void createAlgo() {
        instancePtr = create();
    }

    public native long create();

    public native AlgoResult algo(long instancePtr, int[] ecg, long timestamp, int[] accX, int[] accY, int[] accZ, int sampleRate, int startTime);
}
