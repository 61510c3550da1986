/*
 * Exposes one static native filter call and loads the library first.
 */
package com.brirotro.sdk.core.baseline;

import com.brirotro.sdk.core.Library;

public class BaselineFilter {

    static {
        Library.loadLibrary();
    }

    public static native double[] filter(double[] ecg);
}
