/*
 * Contract for turning a Gson JSON sample object into a key-to-value map. The inherited
 * key-to-class lookup decides how each field is read, and typed helpers parse array fields.
 */
package com.brirotro.sdk.model.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.brirotro.sdk.model.Motion;

import java.lang.reflect.Type;
import java.util.Map;

public interface IDataDeserializer extends IMapParser {

    Map<String, Object> deserializeSampleData(JsonObject jsonObject, Type typeOfT, JsonDeserializationContext context);

    /**
     * Same signature as IMapParser's, so one implementation satisfies both interfaces.
     */
    @Override
    Class getDataType(String key);

    int[] parseIntJsonArray(JsonArray jsonArray, JsonDeserializationContext context);

    float[] parseFloatJsonArray(JsonArray jsonArray, JsonDeserializationContext context);

    Motion[] parseMotionJsonArray(JsonArray jsonArray, JsonDeserializationContext context);
}
