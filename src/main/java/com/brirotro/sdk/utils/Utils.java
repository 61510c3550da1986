/*
 * Null checks that name the failing argument, and rounding to int.
 */
package com.brirotro.sdk.utils;

public class Utils {

    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }

    /**
     * The value rounded to the nearest int.
     */
    public static int getInt(double value) {
        // Math.round rounds halves up: 2.5 gives 3, and -2.5 gives -2.
        return (int) Math.round(value);
    }
}
