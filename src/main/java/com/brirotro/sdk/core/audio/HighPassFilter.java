/*
 * Exposes one static native filtfilt call and loads the library first.
 */
package com.brirotro.sdk.core.audio;

import com.brirotro.sdk.core.Library;

public class HighPassFilter {

    static {
        Library.loadLibrary();
    }

    public static native double[] filtfilt(double[] x, int fs);

}
