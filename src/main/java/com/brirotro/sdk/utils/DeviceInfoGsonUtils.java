/*
 * Converts device-info maps to and from JSON with one Gson built when the class loads. That Gson
 * uses DataJsonConverter.BooleanSerializer for both boxed and primitive booleans. filterMapToJson
 * leaves out a fixed set of keys before serializing, and fromJson parses into Map<String, Object>
 * using a TypeToken.
 */
package com.brirotro.sdk.utils;

import android.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.data.DataJsonConverter;

import java.lang.reflect.Type;
import java.util.Map;

public class DeviceInfoGsonUtils {

    private static Gson gson;

    /**
     * The anonymous TypeToken subclass keeps the generic type for Gson. With this target type,
     * Gson's default turns JSON numbers into Double values.
     */
    private static Type mapType = new TypeToken<Map<String, Object>>() {
    }.getType();

    static {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        DataJsonConverter.BooleanSerializer serializer = new DataJsonConverter.BooleanSerializer();

        gsonBuilder.registerTypeAdapter(Boolean.class, serializer);
        gsonBuilder.registerTypeAdapter(boolean.class, serializer);

        gson = gsonBuilder.create();
    }

    public static String filterMapToJson(Map<String, Object> source) {
        // The output uses an ArrayMap, so key order in the JSON follows ArrayMap's internal
        // ordering, not the source map's.
        Map<String, Object> map = new ArrayMap<>();
        for (String key : source.keySet()) {
            // Keys on this list are skipped; every other entry is copied unchanged.
            if ("hasHR".equals(key)
                    || "encryption".equals(key)
                    || "options".equals(key)
                    || "sn".equals(key)
                    || "batteryLevel".equals(key)
                    || "timeStamp".equals(key)
                    || "ackStatus".equals(key)
                    || "productType".equals(key)
                    || "accChipTempCalibration".equals(key)
                    || "magnification".equals(key)
            ) {
            } else {
                map.put(key, source.get(key));
            }
        }

        return gson.toJson(map);
    }

    public static Map<String, Object> fromJson(String json) {
        return gson.fromJson(json, mapType);
    }

    public static String toJson(Map<String, Object> map) {
        return gson.toJson(map);
    }
}
