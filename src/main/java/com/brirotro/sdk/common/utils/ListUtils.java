/*
 * Null-tolerant emptiness checks for collections, object arrays and int arrays, where null counts
 * as empty, and a factory giving a new mutable ArrayList on each call.
 */
package com.brirotro.sdk.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }

    public static <T> List<T> getEmptyList() {
        return new ArrayList<>();
    }
}
