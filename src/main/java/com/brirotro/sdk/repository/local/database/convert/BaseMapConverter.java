/*
 * Turns a string-keyed map into a JSON string and back. It uses one shared Gson instance, built
 * once in the static block with MapDeserializer registered for the Map<String, Object> type, so
 * reading goes through that deserializer.
 */
package com.brirotro.sdk.repository.local.database.convert;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.model.common.MapDeserializer;

import java.lang.reflect.Type;
import java.util.Map;

public class BaseMapConverter {
    private static Type mapType = new TypeToken<Map<String, Object>>() {
    }.getType();
    private static Gson gson;

    static {
        GsonBuilder gsonB = new GsonBuilder();
        gsonB.registerTypeAdapter(mapType, new MapDeserializer());
        gson = gsonB.create();
    }

    public String convertToDatabaseValue(Map<String, Object> entityProperty) {
        return gson.toJson(entityProperty, mapType);
    }

    public Map<String, Object> convertToEntityProperty(String databaseValue) {
        // A null column value returns null without calling Gson.
        return databaseValue == null ? null : gson.fromJson(databaseValue, mapType);
    }
}
