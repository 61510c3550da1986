package com.brirotro.sdk.core.aes;

import com.brirotro.sdk.core.Library;

public class AES128 {

    static {
        // Native library loads at class initialization, before any native call.
        Library.loadLibrary();
    }

    /**
     * @param key  key string
     * @param iv   iv string
     */
    public static native void aes128_init(String key, String iv);

    public static native byte[] aes128_Encrypt(byte[] input);

    public static native byte[] aes128_Decrypt(byte[] encrypted);
}
