package com.brirotro.sdk.core.qrs;

import com.brirotro.sdk.core.Library;

public class QRSDetector {
    static {
        // Loads the native library before any native method of this class can run.
        Library.loadLibrary();
    }

    private static final String TAG = "QRSDetector";
    /**
     * Stays -1 until create stores the handle from hr_create; the constructor calls create, so a
     * constructed object already holds one.
     */
    private long instancePtr = -1;

    public QRSDetector() {
        create();
    }

    native long hr_create();

    native void hr_destroy(long instancePtr);

    native long hr_clear(long instancePtr);


    public native int[] hr_denoise(long instancePtr, int[] ecgArr, int filter);

    /**
     * @see #calculate(int[], int, int)
     */
    public native QRSResult hr_calculate(long instancePtr, int[] ecgArr, int magnificationEcg, int length);

    /**
     * @param ecgArr ECG signal data array
     * @param isNew  If true, this calculation represents a starting point for a completely new ECG signal sequence.
     *               it indicates that the provided ECG data is not a continuation of a previous sequence
     *               and should be treated as independent of any prior data. <br/>
     *               If false, this calculation is considered part of an ongoing or continuous
     *               ECG data stream from an earlier segment.
     *               It ensures continuity in analysis, where the algorithm is being fed successive data points
     *               as part of a sustained ECG signal.
     * @return RR data calculated based on the input ECG signal data
     */
    public native QRSResult hr_calculate_new(long instancePtr, int[] ecgArr, boolean isNew);

    /**
     * @see #hr_calculate(long, int[], int, int)
     */
    public QRSResult calculate(int[] ecgArr, int magnificationEcg, int length) {
        return hr_calculate(instancePtr, ecgArr, magnificationEcg, length);
    }

    /**
     * @see #hr_calculate_new(long, int[], boolean)
     */
    public QRSResult calculate(int[] ecgArr, boolean isNew) {
        return hr_calculate_new(instancePtr, ecgArr, isNew);
    }

    /**
     * called for the first time
     */
    public void create() {
        instancePtr = hr_create();
    }

    public int[] denoise(int[] ecgArr, int filter) {
        return hr_denoise(instancePtr, ecgArr, filter);
    }

    public void destroy() {
        // The field is not cleared here, so create must be called again before any further use.
        hr_destroy(instancePtr);
    }

    /**
     * Clears the internal cache of the native instance.
     */
    public void reset() {
        // hr_clear returns the handle to use next, and it replaces the stored one.
        instancePtr = hr_clear(instancePtr);
    }

}
