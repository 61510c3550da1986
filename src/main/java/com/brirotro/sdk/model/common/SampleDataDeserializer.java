/*
 * Builds a SampleData from a Gson JSON object, accepting alternate key spellings for the device
 * ID, device model and time, and turning a nested "extras" object into a Map. The helper methods
 * required by IDataDeserializer each pass this instance to the matching static JsonDataMapper
 * method, so JsonDataMapper can call back into them while it walks nested values.
 */
package com.brirotro.sdk.model.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;

import java.lang.reflect.Type;
import java.util.Map;

public class SampleDataDeserializer implements JsonDeserializer<SampleData>, IDataDeserializer {
    @Override
    public Map deserializeSampleData(JsonObject source, Type type_of_, JsonDeserializationContext context) {
        return JsonDataMapper.deserializeDataMap(this, source, type_of_, context);
    }

    @Override
    public Class getDataType(String type) {
        return JsonDataMapper.getDataType(this, type);
    }

    @Override
    public float[] parseFloatJsonArray(JsonArray array, JsonDeserializationContext context) {
        return JsonDataMapper.parseFloatArray(this, array, context);
    }

    @Override
    public int[] parseIntJsonArray(JsonArray array, JsonDeserializationContext context) {
        return JsonDataMapper.parseIntArray(this, array, context);
    }

    @Override
    public Motion[] parseMotionJsonArray(JsonArray array, JsonDeserializationContext context) {
        return JsonDataMapper.parseMotionArray(this, array, context);
    }

    @Override
    public SampleData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A JSON null or missing element yields a null SampleData rather than an empty one.
        if (json == null || json.isJsonNull()) {
            return null;
        }

        // getAsJsonObject throws IllegalStateException when the element is an array or primitive,
        // so only objects get past this point.
        JsonObject jo = json.getAsJsonObject();
        if (jo == null || jo.isJsonNull()) {
            return null;
        }

        SampleData model = new SampleData();

        if (jo.has("id")) {
            model.id = jo.get("id").getAsLong();
        }

        // "deviceID" wins when both spellings are present; if neither is present the field keeps
        // its default.
        if (jo.has("deviceID")) {
            model.deviceID = jo.get("deviceID").getAsString();
        } else if (jo.has("deviceId")) {
            model.deviceID = jo.get("deviceId").getAsString();
        }

        if (jo.has("deviceSN")) {
            model.deviceSN = jo.get("deviceSN").getAsString();
        }

        if (jo.has("deviceName")) {
            model.deviceName = jo.get("deviceName").getAsString();
        }

        // Decoding through the context lets any adapter registered for DeviceModel apply;
        // "deviceType" is read only when "deviceModel" is absent.
        if (jo.has("deviceModel")) {
            model.deviceModel = context.deserialize(jo.get("deviceModel"), DeviceModel.class);
        } else if (jo.has("deviceType")) {
            model.deviceModel = context.deserialize(jo.get("deviceType"), DeviceModel.class);
        }

        // -1 marks a missing time; "time" takes precedence over "recordTime", and setTime runs
        // even when neither key exists.
        long recordTime = -1;
        if (jo.has("time")) {
            recordTime = jo.get("time").getAsLong();
        } else if (jo.has("recordTime")) {
            recordTime = jo.get("recordTime").getAsLong();
        }
        model.setTime(recordTime);

        // An "extras" value that is absent or not an object, such as an array or a string, is
        // skipped and model.extras stays unset.
        if (jo.has("extras") && jo.get("extras").isJsonObject()) {
            model.extras = deserializeSampleData(jo.get("extras").getAsJsonObject(), typeOfT, context);
        }
        return model;
    }
}
