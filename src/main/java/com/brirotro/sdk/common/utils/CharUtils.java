package com.brirotro.sdk.common.utils;

public class CharUtils {

    /**
     * 1xxx xxxx for non-ASCII encoding.
     */
    public static boolean isASCII(char ch) {
        // char is unsigned, so only 0 to 127 pass.
        return ch <= 127;
    }

    /**
     * Is the specified string an ascii string.
     */
    public static boolean isASCIIString(String string) {
        // An empty string counts as ASCII. A null string throws.
        char[] chars = string.toCharArray();
        for (char c : chars) {
            if (!CharUtils.isASCII(c)) {
                return false;
            }
        }
        return true;
    }


}
