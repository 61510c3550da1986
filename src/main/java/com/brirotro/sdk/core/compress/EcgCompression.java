/*
 * Static native compression of int arrays with a MinBits argument, plus decompression; the library
 * loads first.
 */
package com.brirotro.sdk.core.compress;

import com.brirotro.sdk.core.Library;

public class EcgCompression {

    static {
        Library.loadLibrary();
    }

    public static native int[] compression_data(int[] data, int MinBits);

    public static native int[] decompression_data(int[] compress_data);
}
