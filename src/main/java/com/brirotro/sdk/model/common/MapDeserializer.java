/*
 * Gson deserializer that turns a JSON object into a data map with string keys. Each step is passed
 * to a static helper in JsonDataMapper along with this instance as the IDataDeserializer. The
 * mapping rules therefore live in JsonDataMapper, and this class only connects them to Gson and to
 * the interface.
 */
package com.brirotro.sdk.model.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.brirotro.sdk.model.Motion;

import java.lang.reflect.Type;
import java.util.Map;

public class MapDeserializer implements JsonDeserializer<Map<String, Object>>, IDataDeserializer {


    @Override
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Any element that is not a JSON object yields null instead of a map.
        if (json.isJsonObject()) {
            JsonObject jbo = json.getAsJsonObject();
            return deserializeSampleData(jbo, typeOfT, context);
        }
        return null;
    }

    @Override
    public Map<String, Object> deserializeSampleData(JsonObject json, Type sampleDataType, JsonDeserializationContext context) {
        return JsonDataMapper.deserializeDataMap(this, json, sampleDataType, context);
    }

    @Override
    public Class getDataType(String key) {
        return JsonDataMapper.getDataType(this, key);
    }

    @Override
    public int[] parseIntJsonArray(JsonArray data, JsonDeserializationContext context) {
        return JsonDataMapper.parseIntArray(this, data, context);
    }

    @Override
    public float[] parseFloatJsonArray(JsonArray data, JsonDeserializationContext context) {
        return JsonDataMapper.parseFloatArray(this, data, context);
    }

    @Override
    public Motion[] parseMotionJsonArray(JsonArray data, JsonDeserializationContext context) {
        return JsonDataMapper.parseMotionArray(this, data, context);
    }
}
