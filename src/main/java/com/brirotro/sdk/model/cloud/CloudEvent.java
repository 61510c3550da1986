/*
 * Models a cloud event as an ordered string-keyed map whose entries, named by Keys, are written by
 * chained setters and read back through the unchecked getValue cast. A shared Gson with a Boolean
 * serializer and CloudEventExtrasMapDeserializer turns events into JSON and back. The deserializer
 * rebuilds typed values, so a round trip keeps start, end and time as Long rather than Gson's
 * default Double. The type tag and storage id are fields outside the map, so they are left out of
 * the JSON; toRoom and fromRoom carry them in separate CloudEventRoom columns. A static helper
 * maps device type prefixes to short device categories.
 */
package com.brirotro.sdk.model.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.data.DataJsonConverter;
import com.brirotro.sdk.model.common.IMapParser;
import com.brirotro.sdk.model.common.JsonDataMapper;
import com.brirotro.sdk.repository.local.database.room.CloudEventRoom;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

public class CloudEvent extends LinkedHashMap<String, Object> {

    /**
     * Type token for Map<String, Object>; passing it to sGson selects the registered map
     * deserializer.
     */
    public static Type sMapType = new TypeToken<Map<String, Object>>() {
    }.getType();

    /**
     * Assigned once by the static block below and used by fromJson, toJson, fromRoom and toRoom.
     */
    public static Gson sGson = null;

    /** Reads an event's extension into a plain map; whole numbers stay Long. */
    private static final Gson sExtensionGson =
            new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    static {
        GsonBuilder builder = new GsonBuilder();
        DataJsonConverter.BooleanSerializer booleanSerializer = new DataJsonConverter.BooleanSerializer();
        // Boolean and boolean are registered to one serializer instance, so wrapper and primitive
        // values are written the same way.
        builder.registerTypeAdapter(Boolean.class, booleanSerializer);
        builder.registerTypeAdapter(Boolean.TYPE, booleanSerializer);
        builder.registerTypeAdapter(sMapType, new CloudEventExtrasMapDeserializer());
        sGson = builder.create();
    }

    public static Map<String, Object> fromJson(String json) {
        // Returns a plain map, not a CloudEvent; the registered deserializer gives each key listed
        // in Keys its typed value.
        return sGson.fromJson(json, sMapType);
    }

    /**
     * Map keys for the event fields; sDataTypeMap records the expected Java type of each one.
     */
    public interface Keys {
        String projectId = "projectId";
        String sensorId = "sensorId";
        String subjectId = "subjectId";
        String start = "start";
        String end = "end";
        String time = "time";
        String description = "description";
        String subtype = "subtype";
        String extension = "extension";
        String recordTime = "recordTime";
        String manual = "manual";
        String timezone = "timezone"; // 时区偏移 秒单位 如 Asia/Shanghai 时区 为 28800 (utc+8*60*60)
        String timezoneName = "timezoneName"; // 时区名称 如 Asia/Shanghai
        String connectTime = "connectTime";
    }

    /**
     * Values used for the subtype entry.
     */
    public interface SubTypes {
        String BatteryLow = "BatteryLow";
        String Disconnect = "Disconnect";
        String Connect = "Connect";
        String FlashClear = "FlashClear";
        String LeadOff = "LeadOff";
    }

    public static final String tag_sensorEvent = "sensorEvent";

    public static final String tag_userEvent = "userEvent";

    /**
     * type and id are fields rather than map entries; Gson writes a Map subclass as its entries,
     * so neither field appears in toJson output.
     */
    private transient String type;
    private transient long id;

    /**
     * Builds a user event covering start to end and records the device's UTC offset and zone ID as
     * they are at the moment of the call.
     */
    public static CloudEvent userEvent(String sensorId, long start, long end, String desc) {
        return new CloudEvent()
                .setType(tag_userEvent)
                .setSensorId(sensorId)
                .setStart(start)
                .setEnd(end)
                .setTimezone()
                .setTimezoneName()
                .setDescription(desc);
    }

    /**
     * Sensor events carry only a point time and no timezone entries.
     */
    public static CloudEvent sensorEvent(String sensorId, long time) {
        return new CloudEvent()
                .setType(tag_sensorEvent)
                .setSensorId(sensorId)
                .setTime(time);
    }

    public CloudEvent() {
    }

    public String getProjectId() {
        return getValue(Keys.projectId);
    }

    public CloudEvent setProjectId(String value) {
        put(Keys.projectId, value);
        return this;
    }

    public String getSensorId() {
        return getValue(Keys.sensorId);
    }

    public CloudEvent setSensorId(String value) {
        put(Keys.sensorId, value);
        return this;
    }

    public String getSubjectId() {
        return getValue(Keys.subjectId);
    }

    public CloudEvent setSubjectId(String value) {
        put(Keys.subjectId, value);
        return this;
    }

    public long getStartTime() {
        // The key must be present, because getValue returns null for a missing key and unboxing
        // that null to long throws NullPointerException. getEndTime, getTime, getRecordTime and
        // getManual have the same rule. The stored value must also be a Long, which both the
        // setters and the deserializer ensure.
        return getValue(Keys.start);
    }

    public CloudEvent setStart(long value) {
        put(Keys.start, value);
        return this;
    }

    public long getEndTime() {
        return getValue(Keys.end);
    }

    public CloudEvent setEnd(long value) {
        put(Keys.end, value);
        return this;
    }

    public long getTime() {
        return getValue(Keys.time);
    }

    public CloudEvent setTime(long value) {
        put(Keys.time, value);
        return this;
    }

    public String getDescription() {
        return getValue(Keys.description);
    }

    public CloudEvent setDescription(String value) {
        put(Keys.description, value);
        return this;
    }

    public String getSubtype() {
        return getValue(Keys.subtype);
    }

    public CloudEvent setSubtype(String value) {
        put(Keys.subtype, value);
        return this;
    }

    public Map<String, Object> getExtension() {
        return getValue(Keys.extension);
    }

    public CloudEvent setExtension(Map<String, Object> value) {
        put(Keys.extension, value);
        return this;
    }

    public long getRecordTime() {
        return getValue(Keys.recordTime);
    }

    public CloudEvent setRecordTime(long value) {
        put(Keys.recordTime, value);
        return this;
    }

    public int getManual() {
        // Expects an Integer, which both setManual and the deserializer's getAsInt store.
        return getValue(Keys.manual);
    }

    public CloudEvent setManual(int value) {
        put(Keys.manual, value);
        return this;
    }

    /**
     * Stores the offset as a String, the same type the deserializer produces for this key;
     * setTimezone() without arguments stores an Integer instead.
     */
    public CloudEvent setTimezone(String value) {
        put(Keys.timezone, value);
        return this;
    }

    public CloudEvent setTimezoneName() {
        // Uses the ID of the default zone at call time, for example America/New_York.
        put(Keys.timezoneName, TimeZone.getDefault().getID());
        return this;
    }

    public CloudEvent setConnectTime(long value) {
        put(Keys.connectTime, value);
        return this;
    }


    public String getType() {
        return type;
    }

    public CloudEvent setType(String type) {
        this.type = type;
        return this;
    }

    public long getId() {
        return id;
    }

    public CloudEvent setId(long id) {
        this.id = id;
        return this;
    }

    /**
     * Unchecked cast: the caller's target type decides the cast, so a type mismatch shows up as a
     * ClassCastException at the call site. A missing key and a key mapped to null both return
     * null.
     */
    public <T> T getValue(String key) {
        if (this.containsKey(key)) {
            return (T) this.get(key);
        }
        return null;
    }

    public CloudEvent setTimezone() {
        // getOffset gives milliseconds at the current instant, daylight saving included, and
        // dividing by 1000 gives whole seconds; for example, -18,000,000 ms at UTC-5 becomes
        // -18000, stored as an Integer.
        put(Keys.timezone, TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
        return this;
    }

    public String toJson() {
        return sGson.toJson(this);
    }

    public static CloudEvent fromRoom(CloudEventRoom room) {
        // Restores type and id from their columns, then parses the stored JSON through the map
        // deserializer and copies its entries in. room.event must hold a JSON object, because a
        // null parse result makes putAll throw NullPointerException.
        CloudEvent event = new CloudEvent();
        event.setId(room.id);
        event.setType(room.type);
        Map<String, Object> map = sGson.fromJson(room.event, sMapType);
        event.putAll(map);
        return event;
    }

    public static CloudEventRoom toRoom(CloudEvent event) {
        CloudEventRoom room = new CloudEventRoom();
        room.id = event.getId();
        room.type = event.getType();
        // sensorId is copied into its own column and also stays inside the JSON text.
        room.sensorId = event.getSensorId();
        room.event = sGson.toJson(event);
        return room;
    }

    /**
     * Deserializer for Map<String, Object>. It first converts every property through
     * JsonDataMapper, passing itself as the IMapParser, and then overwrites each known key with a
     * value read in its fixed Java type.
     */
    public static class CloudEventExtrasMapDeserializer implements JsonDeserializer<Map<String, Object>>, IMapParser {

        @Override
        public Class getDataType(String key) {
            // sDataTypeMap is filled by a static block that runs after sGson is built, but it is
            // read on each call, so it is complete by then; keys not listed return null.
            return CloudEvent.sDataTypeMap.get(key);
        }

        @Override
        public Map<String, Object> deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            // A JSON null yields a null map, not an empty one.
            if (json == null || json.isJsonNull()) {
                return null;
            }

            // getAsJsonObject throws IllegalStateException when the input is an array or a
            // primitive.
            JsonObject jsonObj = json.getAsJsonObject();
            Map<String, Object> map = JsonDataMapper.jsonObjectToMap(jsonObj, this);
            // Each has check leaves absent keys untouched, and the typed getter fixes the Java
            // type; for example, a JSON start of 1700000000000 becomes Long 1700000000000 rather
            // than a Double.
            if (jsonObj.has(Keys.projectId)) {
                map.put(Keys.projectId, jsonObj.get(Keys.projectId).getAsString());
            }

            if (jsonObj.has(Keys.sensorId)) {
                map.put(Keys.sensorId, jsonObj.get(Keys.sensorId).getAsString());
            }
            if (jsonObj.has(Keys.subjectId)) {
                map.put(Keys.subjectId, jsonObj.get(Keys.subjectId).getAsString());
            }
            if (jsonObj.has(Keys.start)) {
                map.put(Keys.start, jsonObj.get(Keys.start).getAsLong());
            }
            if (jsonObj.has(Keys.end)) {
                map.put(Keys.end, jsonObj.get(Keys.end).getAsLong());
            }
            if (jsonObj.has(Keys.time)) {
                map.put(Keys.time, jsonObj.get(Keys.time).getAsLong());
            }
            if (jsonObj.has(Keys.description)) {
                map.put(Keys.description, jsonObj.get(Keys.description).getAsString());
            }
            if (jsonObj.has(Keys.subtype)) {
                map.put(Keys.subtype, jsonObj.get(Keys.subtype).getAsString());
            }
            if (jsonObj.has(Keys.extension)) {
                // Converted to a plain Map so that getExtension can return it. Whole numbers stay
                // Long, so the map is written back as it was read.
                map.put(Keys.extension, sExtensionGson.fromJson(jsonObj.get(Keys.extension).getAsJsonObject(), sMapType));
            }
            if (jsonObj.has(Keys.recordTime)) {
                map.put(Keys.recordTime, jsonObj.get(Keys.recordTime).getAsLong());
            }
            if (jsonObj.has(Keys.manual)) {
                map.put(Keys.manual, jsonObj.get(Keys.manual).getAsInt());
            }
            if (jsonObj.has(Keys.timezone)) {
                // A numeric offset such as 28800 is read back as the String "28800", matching
                // setTimezone(String).
                map.put(Keys.timezone, jsonObj.get(Keys.timezone).getAsString());
            }
            if (jsonObj.has(Keys.timezoneName)) {
                map.put(Keys.timezoneName, jsonObj.get(Keys.timezoneName).getAsString());
            }
            if (jsonObj.has(Keys.connectTime)) {
                map.put(Keys.connectTime, jsonObj.get(Keys.connectTime).getAsLong());
            }
            if (jsonObj.has(Keys.connectTime)) {
                map.put(Keys.connectTime, jsonObj.get(Keys.connectTime).getAsLong());
            }
            return map;
        }
    }

    /**
     * Expected Java type for each key, looked up by the deserializer's getDataType.
     */
    public static Map<String, Class> sDataTypeMap = new LinkedHashMap<String, Class>();

    static {
        sDataTypeMap.put(Keys.projectId, String.class);
        sDataTypeMap.put(Keys.sensorId, String.class);
        sDataTypeMap.put(Keys.subjectId, String.class);
        sDataTypeMap.put(Keys.start, Long.class);
        sDataTypeMap.put(Keys.end, Long.class);
        sDataTypeMap.put(Keys.time, Long.class);
        sDataTypeMap.put(Keys.description, String.class);
        sDataTypeMap.put(Keys.subtype, String.class);
        sDataTypeMap.put(Keys.extension, JsonObject.class);
        sDataTypeMap.put(Keys.recordTime, Long.class);
        sDataTypeMap.put(Keys.manual, Integer.class);
        sDataTypeMap.put(Keys.timezone, String.class);
        sDataTypeMap.put(Keys.timezoneName, String.class);
        sDataTypeMap.put(Keys.connectTime, Long.class);
    }

    private static final String tag_Bp = "Bp";

    private static final String tag_Bp_5s = "BP5S";

    private static final String tag_Bp_5c = "BP5C";

    private static final String tag_Bp_ = "BP_";

    private static final String tag_Gl_ = "GL_";

    private static final String tag_Gl = "Gl";

    private static final String tag_Sp_ = "SP_";

    private static final String tag_Sp = "Sp";

    private static final String tag_Sp_Vitalscout_ = "Vitalscout_";

    private static final String tag_Sp_ECGRec_ = "ECGRec_";

    private static final String tag_Unknow = "Unknow";

    private static final String tag_Ecg = "Ecg";

    private static final String tag_Sp_O2_ = "O2";

    private static final String tag_Sp_O2_Ring = "SpO2";

    /**
     * Checks prefixes in order and returns the first match, so "BP5S01" gives "Bp", "GL_1" gives
     * "Gl", "ECGRec_7" gives "Ecg", "O2Ring" gives "SpO2", and anything else gives "Unknow".
     * Matching is case-sensitive, and a null argument throws NullPointerException.
     */
    public static String getConnectEventDeviceType(String deviceType) {
        if (deviceType.startsWith(tag_Bp_5s)
                || deviceType.startsWith(tag_Bp_5c)
                || deviceType.startsWith(tag_Bp_)) {
            return tag_Bp;
        } else if (deviceType.startsWith(tag_Gl_)) {
            return tag_Gl;
        } else if (deviceType.startsWith(tag_Sp_)) {
            return tag_Sp;
        } else if (deviceType.startsWith(tag_Sp_Vitalscout_)) {
            return tag_Ecg;
        } else if (deviceType.startsWith(tag_Sp_ECGRec_)) {
            return tag_Ecg;
        } else if (deviceType.startsWith(tag_Sp_O2_)) {
            return tag_Sp_O2_Ring;
        } else {
            return tag_Unknow;
        }
    }

}
