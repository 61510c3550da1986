/*
 * Static native compression and decompression of acc int arrays; the library loads first.
 */
package com.brirotro.sdk.core.compress;

import com.brirotro.sdk.core.Library;

public class AccCompression {

    static {
        Library.loadLibrary();
    }

    public static native int[] compression_ACC_data(int[] data);

    public static native int[] decompression_ACC_data(int[] compress_data);
}
