/*
 * Reads a typed value from a String-keyed map. It returns the default when the map is null, when
 * the key is absent or maps to null, or when the value is not an instance of clazz; the
 * two-argument form's default is null.
 */
package com.brirotro.sdk.utils;

import java.util.Map;

public class MapUtils {

    public static <T> T parserMapValue(Map<String, Object> map, String key, Class<T> clazz, T defaultValue) {
        if (map == null) {
            return defaultValue;
        }

        Object object = map.get(key);
        if (object == null) {
            return defaultValue;
        }

        if (clazz.isInstance(object)) {
            return (T) object;
        }

        return defaultValue;
    }

    public static <T> T parserMapValue(Map<String, Object> map, String key, Class<T> clazz) {
        return parserMapValue(map, key, clazz, null);
    }

}
