/*
 * Builds one lenient Gson with BooleanSerializer for boxed and primitive booleans on the first
 * call, caches it in a static field and returns it afterwards.
 */
package com.brirotro.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brirotro.sdk.data.DataJsonConverter;

public class GsonUtils {
    private static Gson gson;

    public static Gson dataDaoNewRoomConverterGson() {
        if (gson == null) {
            final GsonBuilder gsonBuilder = new GsonBuilder();
            DataJsonConverter.BooleanSerializer serializer = new DataJsonConverter.BooleanSerializer();
            gsonBuilder.registerTypeAdapter(Boolean.class, serializer);
            gsonBuilder.registerTypeAdapter(boolean.class, serializer);
            gsonBuilder.setLenient();
            gson = gsonBuilder.create();
        }
        return gson;
    }

}
