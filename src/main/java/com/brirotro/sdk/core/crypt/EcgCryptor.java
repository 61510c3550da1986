/*
 * Exposes one static native call that returns key bytes for a macPt and userTag pair.
 */
package com.brirotro.sdk.core.crypt;

import com.brirotro.sdk.core.Library;

public class EcgCryptor {

    static {
        Library.loadLibrary();
    }

    public static native byte[] getKeyBytes(String macPt, String userTag);

}
