package com.brirotro.sdk.model.common;

import com.brirotro.google.gson.JsonArray;
import com.brirotro.google.gson.r_2;
import com.brirotro.google.gson.w_2;
import com.brirotro.sdk.model.Motion;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Adds JSON array parsers for int, float and Motion arrays to the key-to-type lookup of
 * IMapParser.
 */
public interface IDataDeserializer extends IMapParser {

    Map<String, Object> deserializeSampleData(w_2 jsonObject, Type typeOfT, r_2 context);

    /**
     * Same contract as IMapParser.getDataType, repeated here as an override.
     */
    @Override
    Class getDataType(String key);

    int[] parseIntJsonArray(JsonArray jsonArray, r_2 context);

    float[] parseFloatJsonArray(JsonArray jsonArray, r_2 context);

    Motion[] parseMotionJsonArray(JsonArray jsonArray, r_2 context);
}
