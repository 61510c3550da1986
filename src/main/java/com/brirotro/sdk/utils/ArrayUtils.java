/*
 * Joins arrays into a new array holding the first array's items, then the second's. contact and
 * concat only forward to append. The byte, int and char forms treat a null side as empty.
 */
package com.brirotro.sdk.utils;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * Array joining helpers. A null array counts as empty; the result is always a new array.
 */
public class ArrayUtils {

    public static byte[] contact(byte[] a, byte[] b) {
        return append(a, b);
    }

    public static byte[] contact(byte[] a, byte b) {
        return append(a, new byte[]{b});
    }

    public static byte[] append(byte[] a, byte[] b) {
        if (a == null) a = new byte[0];
        if (b == null) b = new byte[0];
        // copyOf keeps a and pads the rest with zeros, then arraycopy fills that part from b:
        // a={1,2} and b={3} give {1,2,0}, then {1,2,3}.
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static int[] append(int[] a, int[] b) {
        if (a == null) a = new int[0];
        if (b == null) b = new int[0];
        int[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static char[] append(char[] a, char[] b) {
        if (a == null) a = new char[0];
        if (b == null) b = new char[0];
        char[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static <T> T[] append(T[] a, T[] b) {
        // For object arrays a null side yields a clone of the other side, and null when both sides
        // are null.
        if (a == null) return b == null ? null : b.clone();
        if (b == null) return a.clone();
        T[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] append(T[] a, T element) {
        if (a == null) {
            // With no array to copy, the element's runtime class sets the component type of the
            // new array.
            T[] r = (T[]) Array.newInstance(element.getClass(), 1);
            r[0] = element;
            return r;
        }
        T[] r = Arrays.copyOf(a, a.length + 1);
        r[a.length] = element;
        return r;
    }

    public static byte[] concat(byte[] a, byte[] b) {
        return append(a, b);
    }

    public static char[] concat(char[] a, char[] b) {
        return append(a, b);
    }

    public static <T> T[] concat(T[] a, T[] b) {
        return append(a, b);
    }

    /**
     * The Arrays.copyOfRange rules apply: from above to throws IllegalArgumentException, from
     * outside 0..length throws ArrayIndexOutOfBoundsException, and a to past the end pads with
     * null.
     */
    public static <T> T[] copyOfRange(T[] a, int from, int to) {
        return Arrays.copyOfRange(a, from, to);
    }
}
