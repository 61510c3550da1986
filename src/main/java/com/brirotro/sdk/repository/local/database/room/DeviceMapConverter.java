/*
 * Static JSON conversion for device info maps. One Gson instance, built in the static block with
 * DeviceMapDeserializer registered for Map<String, Object>, writes a map as a JSON string and
 * reads it back.
 */
package com.brirotro.sdk.repository.local.database.room;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.model.common.DeviceMapDeserializer;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 设备信息转换
 */
public class DeviceMapConverter {
    private static Type mapType = new TypeToken<Map<String, Object>>() {
    }.getType();
    private static Gson gson;

    static {
        GsonBuilder gsonB = new GsonBuilder();
        gsonB.registerTypeAdapter(mapType, new DeviceMapDeserializer());
        gson = gsonB.create();
    }

    public static String convertToDatabaseValue(Map<String, Object> deviceInfo) {
        return gson.toJson(deviceInfo, mapType);
    }

    public static Map<String, Object> convertToEntityProperty(String deviceInfo) {
        // A null stored string yields null without calling Gson.
        return deviceInfo == null ? null : gson.fromJson(deviceInfo, mapType);
    }
}
