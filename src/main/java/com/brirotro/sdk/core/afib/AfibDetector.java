/*
 * Declares static native calls for afib and pause prediction, each with its own init call that
 * takes two model strings; the static block loads the library first.
 */
package com.brirotro.sdk.core.afib;

import com.brirotro.sdk.core.Library;

public class AfibDetector {

    static {
        Library.loadLibrary();
    }
    public static native int afib_init(String afib_model, String pause_model);
    public static native int afib_predict(double[] feature);
    public static native int[] detectAfib(double[] filterSignal);

    public static native int pause_init(String afib_model, String pause_model);
    public static native int pause_predict(double[] feature);

}
