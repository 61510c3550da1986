package com.brirotro.sdk.common.utils;

/**
 * String checks used across the SDK.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /**
     * True when name starts with prefix (both non-null).
     */
    public static boolean matches(String name, String prefix) {
        return name != null && prefix != null && name.startsWith(prefix);
    }
}
