package com.brirotro.sdk.core;

public final class Library {

    public static void loadLibrary() {
        // Throws UnsatisfiedLinkError if the native library named "brirotro" cannot be found.
        System.loadLibrary("brirotro");
    }
}
