package com.brirotro.sdk.model.common;

import com.brirotro.sdk.model.DeviceInfoKey;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a device's stored extras back: each key DeviceInfoKey knows gets its type (Integer,
 * Boolean, DeviceModel, BleConnectOptions, ...); other values keep Gson's plain reading.
 */
public class DeviceMapDeserializer implements JsonDeserializer<Map<String, Object>> {

    @Override
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (!json.isJsonObject()) {
            return null;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
            Class<?> type = DeviceInfoKey.getDataTypeMap().get(entry.getKey());
            map.put(entry.getKey(), context.deserialize(entry.getValue(), type != null ? type : Object.class));
        }
        return map;
    }
}
