/*
 * Turns device sample data into JSON and back with Gson, and rounds numbers for output. A static
 * block builds two Gson instances with the same custom adapters. Booleans are written as 1/0, and
 * Motion arrays as [x,y,z] triples. The public instance also has an adapter for DataFormatedFile,
 * which parses through the second instance and then rounds avRR. The nested DataFormatedNet*
 * classes are flat upload payloads, each filled from a VitalData by reading keys from its extras,
 * and each writes its id and time under the names deviceId and recordTime.
 */
package com.brirotro.sdk.data;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.command.vv200.VV200Constants;
import com.brirotro.sdk.device.aoj.AOJConstants;
import com.brirotro.sdk.device.bp5s.BP5SConstant;
import com.brirotro.sdk.device.sig.bp.BleSigBPConstants;
import com.brirotro.sdk.device.sig.glucose.BleSigGlucoseConstants;
import com.brirotro.sdk.device.vv330.DataStreamMode;
import com.brirotro.sdk.device.ws.WeightScaleConstants;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.Event;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.model.common.SampleDataDeserializer;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.vital.ete.ETEResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

import com.brirotro.sdk.device.sig.glucose.GlucoseRecord;

public class DataJsonConverter {

    /**
     * Fully configured instance, including the DataFormatedFile adapter; toSampleData,
     * fromFileJson and both toFileJson variants use it, and outside code can reach it directly.
     */
    public static Gson gson;

    /**
     * Same adapters as gson minus the DataFormatedFile one; DataFormatedFileDeserializer parses
     * through it, so that parse uses Gson's default field mapping for DataFormatedFile.
     */
    private static Gson gsonDataFormatFile;

    static {

        {
            // Built once when the class loads, so the public field is set before any static method
            // here can run.
            GsonBuilder gsonBuilder = new GsonBuilder();
            BooleanSerializer booleanSerializer = new BooleanSerializer();
            // Registered for both the boxed and the primitive type, so plain boolean fields also
            // read 0/1 and are written as 1/0, not only Boolean fields.
            gsonBuilder.registerTypeAdapter(Boolean.class, booleanSerializer);
            gsonBuilder.registerTypeAdapter(boolean.class, booleanSerializer);
            // Motion[] fields such as acc and acc_minor go through MotionArraySerializer in both
            // directions, so they are written as nested [x,y,z] arrays.
            gsonBuilder.registerTypeAdapter(Motion[].class, new MotionArraySerializer());
            gsonBuilder.registerTypeAdapter(SampleData.class, new SampleDataDeserializer());
            // Only the public instance has this adapter; calling gson.fromJson for
            // DataFormatedFile lands in DataFormatedFileDeserializer.
            gsonBuilder.registerTypeAdapter(DataFormatedFile.class, new DataFormatedFileDeserializer());
            gson = gsonBuilder.create();
        }

        {
            // same setup without the DataFormatedFile adapter, used inside that adapter
            GsonBuilder gsonBuilder = new GsonBuilder();
            BooleanSerializer booleanSerializer = new BooleanSerializer();
            gsonBuilder.registerTypeAdapter(Boolean.class, booleanSerializer);
            gsonBuilder.registerTypeAdapter(boolean.class, booleanSerializer);
            gsonBuilder.registerTypeAdapter(Motion[].class, new MotionArraySerializer());
            gsonBuilder.registerTypeAdapter(SampleData.class, new SampleDataDeserializer());
            // Kept apart from gson because the adapter itself asks for DataFormatedFile.class;
            // doing that on gson would send the call back into the same adapter with no end.
            gsonDataFormatFile = gsonBuilder.create();
        }
    }


    /**
     * Package-private accessor used by DataFormatedFileDeserializer to reach the adapter-free
     * instance.
     */
    static Gson getGsonDataFormatFile() {
        return gsonDataFormatFile;
    }

    /**
     * Parsing goes through the SampleDataDeserializer registered on gson, and the Boolean and
     * Motion[] adapters apply to any matching fields it hands back to Gson.
     */
    public static SampleData toSampleData(String data) {
        return gson.fromJson(data, SampleData.class);
    }

    /**
     * Returns the result of DataFormatedFileDeserializer, so avRR comes back as a rounded Integer
     * even when the JSON holds a decimal.
     */
    public static DataFormatedFile fromFileJson(String data) {
        return gson.fromJson(data, DataFormatedFile.class);
    }

    /**
     * Removes the two keys from the caller's map in place before writing, so the caller's map no
     * longer holds them after this returns; Boolean values in the map are written as 1/0.
     */
    public static String toFileJson(Map<String, Object> sampleData) {
        sampleData.remove(DataType.DataKey.ecgInMillivolt);
        sampleData.remove(DataType.DataKey.deviceInfo);
        return gson.toJson(sampleData);
    }

    /**
     * Like toFileJson but also strips the bulky array and algorithm entries (acc, ecg, rri, rwl
     * and so on), again by changing the caller's map in place, so only scalar-style entries are
     * written.
     */
    public static String toSimpleFileJson(Map<String, Object> sampleData) {
        sampleData.remove(DataType.DataKey.acc);
        sampleData.remove(DataType.DataKey.accMinor);
        sampleData.remove(DataType.DataKey.rri);
        sampleData.remove(DataType.DataKey.ecg);
        sampleData.remove(DataType.DataKey.denoiseEcg);
        sampleData.remove(DataType.DataKey.rwl);
        sampleData.remove(DataType.DataKey.accOffset);
        sampleData.remove(DataType.DataKey.ecgInMillivolt);
        sampleData.remove(DataType.DataKey.EEAlgo);
        sampleData.remove(DataType.DataKey.deviceInfo);
        return gson.toJson(sampleData);
    }

    /**
     * Rounds the parsed number half-up to count decimals; null, text that is not a number, and
     * "NaN" (which BigDecimal.valueOf rejects) all end in the catch and give -1.
     */
    public static float scale(int count, String data) {
        try {
            // The float widens to double before BigDecimal.valueOf. For example, "36.6" gives
            // 36.599998474121094, which becomes 36.600 at scale 3 and then 36.6f.
            return BigDecimal.valueOf(Float.parseFloat(data)).setScale(count, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Same rounding without the try, so NaN or an infinite value throws NumberFormatException from
     * BigDecimal.valueOf. A negative count rounds to tens: scale(-1, 123f) gives 120.
     */
    public static float scale(int count, float data) {
        return BigDecimal.valueOf(data).setScale(count, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Double version of the same half-up rounding; it also throws on NaN or infinity.
     */
    public static double scale(int count, double data) {
        return BigDecimal.valueOf(data).setScale(count, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private DataJsonConverter() {

    }

    /**
     * Deserializes DataFormatedFile with Gson's default mapping and then fixes avRR, which can
     * arrive as a decimal that cannot go straight into the Integer field.
     */
    public static class DataFormatedFileDeserializer implements JsonDeserializer<DataFormatedFile> {

        @Override
        public DataFormatedFile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            new GsonBuilder()
                    .setExclusionStrategies(new ExclusionStrategy() {

                        @Override
                        public boolean shouldSkipField(FieldAttributes f) {
                            return !f.getName().equals("avRR");
                        }

                        @Override
                        public boolean shouldSkipClass(Class<?> clazz) {
                            return false;
                        }
                    });


            // Parses the whole object first through the adapter-free instance; avRR is then
            // overwritten from the raw JSON below. This assumes json is an object, since
            // getAsJsonObject throws otherwise.
            DataFormatedFile data = getGsonDataFormatFile().fromJson(json, DataFormatedFile.class);
            // avRR may arrive as a decimal number; round it to an int
            JsonElement jsonElement = json.getAsJsonObject().get("avRR");
            // An absent key, a JSON null, an array or a string all leave whatever the first parse
            // put in data.avRR.
            if (jsonElement != null && jsonElement.isJsonPrimitive()) {
                JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
                if (jsonPrimitive.isNumber()) {
                    String avRr = jsonPrimitive.getAsString();
                    // The raw number text decides the path. Text with a decimal point is read as a
                    // float and rounded; any other number is read as an int.
                    if (avRr.contains(".")) {
                        // Example: 812.6 becomes 812.6f, and Math.round gives 813; 812.4 gives
                        // 812.
                        data.avRR = Math.round(jsonPrimitive.getAsFloat());
                    } else {
                        // The int is passed to Math.round(float), so the stored value is the int
                        // read from the JSON, passed through float.
                        data.avRR = Math.round(jsonPrimitive.getAsInt());
                    }
                }
            }

            return data;
        }
    }

    /**
     * Maps booleans to JSON integers 1 and 0 and back, while still accepting JSON true/false on
     * input.
     */
    public static class BooleanSerializer implements JsonDeserializer<Boolean>, JsonSerializer<Boolean> {

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (json == null) return null;
            try {
                // Any value whose int form is 1 is true. 0, 2 and -1 are all false, and a string
                // "1" is also true because it parses as an int.
                return json.getAsInt() == 1;
            } catch (Throwable e) {
                // Reached when the value has no int form, such as JSON true/false or text like
                // "true"; the exception from getAsInt is discarded.
                return json.getAsBoolean();
            }
        }

        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) return JsonNull.INSTANCE;
            // true is written as 1 and false as 0; a null Boolean becomes JSON null.
            return new JsonPrimitive(Boolean.TRUE.equals(src) ? 1 : 0);
        }
    }

    /**
     * Converts Motion[] to a JSON array of [x,y,z] triples; on input it also accepts Motion
     * objects.
     */
    public static class MotionArraySerializer implements JsonDeserializer<Motion[]>, JsonSerializer<Motion[]> {

        @Override
        public Motion[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonArray array = json.getAsJsonArray();
            List<Motion> motion = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JsonElement element = array.get(i);
                // Inner arrays are read by position 0, 1 and 2 as x, y and z. Elements after the
                // third are ignored, and fewer than three makes JsonArray.get throw.
                if (element.isJsonArray()) {
                    JsonArray ar = element.getAsJsonArray();
                    motion.add(new Motion(ar.get(0).getAsInt(),
                            ar.get(1).getAsInt(),
                            ar.get(2).getAsInt()));
                } else if (element.isJsonObject()) {
                    motion.add(GSON.fromJson(element, Motion.class));
                }
            }
            // The list is copied into an array sized to the accepted elements. Example:
            // [[1,2,3],{"x":4,...},5] yields two Motion values.
            Motion[] aux = new Motion[motion.size()];
            motion.toArray(aux);
            return aux;
        }

        @Override
        public JsonElement serialize(Motion[] src, Type typeOfSrc, JsonSerializationContext context) {
            if (src == null) return JsonNull.INSTANCE;
            JsonArray array = new JsonArray();
            for (int i = 0; i < src.length; i++) {
                JsonArray ar = new JsonArray();
                ar.add(src[i].getX());
                ar.add(src[i].getY());
                ar.add(src[i].getZ());
                array.add(ar);
            }

            return array;
        }
    }

    /**
     * Serializable copy of an Event's identifying fields, timing, tag and flash flag, taken at
     * construction.
     */
    public static class DataEvent implements Serializable {
        public String deviceId;
        public String deviceName;
        public long eventId;
        public Event.EventType eventType;
        public boolean flash;
        public long startTime;
        public long endTime;
        public Event.Tag eventTag;

        /**
         * Reads site.device for the id and name, so the Event must carry a non-null device.
         */
        public DataEvent(Event site) {
            deviceId = site.device.getId();
            deviceName = site.device.getName();
            eventId = site.getEventId();
            eventType = site.getEventType();
            flash = site.flash;
            startTime = site.getStartTime();
            endTime = site.getEndTime();
            eventTag = site.eventTag;
        }
    }

    /**
     * Field layout for parsing file JSON through DataFormatedFileDeserializer. A field absent from
     * the JSON stays null, except the primitive-free arrays, which are also left null.
     */
    public static class DataFormatedFile implements Serializable {
        public String deviceType;
        public DeviceModel deviceModel;
        public String deviceName;
        public String deviceSN;
        /**
         * The JSON key is deviceId while the Java field is deviceID; the same renaming appears in
         * the payload classes below.
         */
        @SerializedName("deviceId")
        public String deviceID;
        public String fw;
        /**
         * These Boolean fields go through BooleanSerializer, so both 1/0 and true/false in the
         * file are read.
         */
        public Boolean leadOn;
        public Boolean crc;
        public Boolean flash;
        public String blockNumber;
        public String remainingBlocks;
        public Boolean activity;
        public Integer activityState;
        public Double activityScore;
        public Integer posture;
        public Integer magnification;
        /**
         * Filled by MotionArraySerializer, which accepts both [x,y,z] triples and Motion objects.
         */
        public Motion[] acc;
        public Motion[] acc_minor;
        public int[] accOffset;
        public int[] ecg;
        /**
         * Stored in the file under the short key sf.
         */
        @SerializedName("sf")
        public Integer ecgFrequency;
        public int[] rri;
        public int[] rwl;
        public int[] waveForm;


        public Integer hr;
        public Integer heartRate;
        public Integer rmssd;
        public Float temperature;

        public Float accTemperature;
        public Float chipTemperature;

        public Float rawSkinTemperature;
        public Float displayBodyTemperature;

        public Float calibratedTemp;
        public String rawTemp;
        public String displayTemp;
        public Integer temperatureStatus;

        public Integer accActivity;
        public Integer accStepOffset;
        public Integer accStepTotal;
        public Integer accFrequency;
        public Integer accVectorSum;
        public Float pi;


        public String bp;
        public Integer rr;
        /**
         * Overwritten after the default parse with a rounded value when the JSON holds a number
         * here; see DataFormatedFileDeserializer.
         */
        public Integer avRR;
        public Integer accAccuracy;

        public Integer multiple;

        public Integer fileLength;
        public Integer timezone;
        public Boolean hsdValue;
        public Boolean arrhythmia;

        public Integer flashNumber;
        public Long timeDiff;

        public String unit;
        public Integer glucose;
        public Integer bgmLocation;
        public Integer bgmType;
        public Integer sequenceNumber;
        public GlucoseRecord.GlucoseRecordContext context;
        public Integer status;
        public String productType;
        public String manufacturer;


        /**
         * The capture time is read from the recordTime key, matching what the payload classes
         * write.
         */
        @SerializedName("recordTime")
        public Long time;
        public String userId;
        public Integer sys;
        public Integer dia;
        public Integer pr;
        public Integer spo2;
        public Integer steps;

        public Integer measureMode;
        public Integer measureIndex;

        public Double snr;
        public Integer noise;
        public Long receiveTime;

        public Integer rssi;

        public Integer battery;

        public Integer chargerStatus;

        public Integer leadOnCheckMe;
        public Integer CurOxiThr;
        public Integer HRHighThr;
        public Integer HRLowThr;
    }

    /**
     * Upload payload for pulse-oximetry readings, built from one VitalData and serialized as JSON.
     */
    public static class DataFormatedNetSpO2 implements Serializable {
        @SerializedName("deviceType")
        public String deviceType;
        public String deviceName;
        public String deviceSN;
        @SerializedName("deviceId")
        public String deviceID;
        @SerializedName("recordTime")
        public Long time;
        public Boolean flash;
        public String pi;
        public Integer pr;
        public Integer spo2;
        public int[] waveform;
        public Integer battery;
        public Integer chargerStatus;
        public Integer chargingStatus;
        public Integer leadOn;

        /**
         * Stays -1 when the extras have no steps key, so a missing reading can be told from a real
         * count. A present key holding null still overwrites it with null.
         */
        public Integer steps = -1;
        /**
         * Formats with one decimal and a dot separator whatever the default locale is. The shared
         * static DecimalFormat is used by every instance of this class.
         */
        static DecimalFormat piFloatFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

        public Integer rssi;
        public Integer rrp;
        public Integer pvi;

        /**
         * pr, spo2, chargerStatus and leadOn are copied unconditionally, so they are null when
         * absent. Guarded keys keep their field defaults when missing.
         */
        public DataFormatedNetSpO2(VitalData data) {
            this.deviceID = data.deviceID;
            this.deviceSN = data.deviceSN;
            this.deviceName = data.deviceName;
            // An explicit deviceType entry in the extras wins; otherwise the name of the
            // VitalData's deviceModel is used, so deviceModel must be non-null in that case.
            this.deviceType = (data.getData(DataType.DataKey.deviceType) == null ? data.deviceModel.name() : (String) data.getData(DataType.DataKey.deviceType));

            this.time = data.getData(DataType.DataKey.time);
            this.flash = data.isFlash();

            if (data.getExtras().containsKey(CheckmeO2Constants.DataKeys.pi)) {
                Float value = data.getData(CheckmeO2Constants.DataKeys.pi);
                // DecimalFormat rounds half-even here. Example: 2.37f becomes "2.4", while 2.25f,
                // which is exact in binary, becomes "2.2".
                pi = value == null ? null : piFloatFormat.format(value);
            }
            this.pr = data.getData(CheckmeO2Constants.DataKeys.pr);
            this.spo2 = data.getData(CheckmeO2Constants.DataKeys.spo2);
            if (data.getExtras().containsKey(CheckmeO2Constants.DataKeys.steps))
                this.steps = data.getData(CheckmeO2Constants.DataKeys.steps);
            if (data.getExtras().containsKey(CheckmeO2Constants.DataKeys.waveform))
                this.waveform = data.getData(CheckmeO2Constants.DataKeys.waveform);
            if (data.getExtras().containsKey(DataType.DataKey.battery))
                this.battery = data.getData(DataType.DataKey.battery);
            this.chargerStatus = data.getData(CheckmeO2Constants.DataKeys.chargerStatus);
            // chargingStatus is filled from the same chargerStatus key as the field above, so both
            // carry the same value.
            this.chargingStatus = data.getData(CheckmeO2Constants.DataKeys.chargerStatus);
            // leadOn comes from the leadOnCheckMe key, not from a lead-on Boolean.
            this.leadOn = data.getData(CheckmeO2Constants.DataKeys.leadOnCheckMe);
            if (data.getExtras().containsKey(DataType.DataKey.rssi))
                this.rssi = data.getData(DataType.DataKey.rssi);
            if (data.getExtras().containsKey(CheckmeO2Constants.DataKeys.rrp))
                this.rrp = data.getData(CheckmeO2Constants.DataKeys.rrp);
            if (data.getExtras().containsKey(CheckmeO2Constants.DataKeys.pvi))
                this.pvi = data.getData(CheckmeO2Constants.DataKeys.pvi);
        }
    }

    /**
     * Payload for flash-stored oximetry records. It carries the movement sum and drops the
     * live-only fields rrp, pvi and chargingStatus.
     */
    public static class DataFormatedNetSpO2Flash implements Serializable {
        public String deviceType;
        public String deviceName;
        public String deviceSN;
        @SerializedName("deviceId")
        public String deviceID;
        @SerializedName("recordTime")
        public Long time;
        public Boolean flash;
        public String pi;
        public Integer pr;
        public Integer spo2;
        public int[] waveform;
        public Integer battery;
        public Integer chargerStatus;
        public Integer leadOn;

        public Integer steps = -1;
        /**
         * Stays 0 when the extras have no accVectorSum key, in the same way steps stays -1.
         */
        public Integer accVectorSum = 0;
        static DecimalFormat piFloatFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
        public Integer rssi;

        public DataFormatedNetSpO2Flash(VitalData data) {
            this.deviceID = data.deviceID;
            this.deviceSN = data.deviceSN;
            this.deviceName = data.deviceName;
            this.deviceType = (data.getData(DataType.DataKey.deviceType) == null ? data.deviceModel.name() : (String) data.getData(DataType.DataKey.deviceType));

            this.time = data.getData(DataType.DataKey.time);
            this.flash = data.isFlash();
            if (data.getExtras().containsKey(DataType.DataKey.rssi))
                this.rssi = data.getData(DataType.DataKey.rssi);
            if (data.getExtras().containsKey(CheckmeO2Constants.DataKeys.pi)) {
                Float value = data.getData(CheckmeO2Constants.DataKeys.pi);
                pi = value == null ? null : piFloatFormat.format(value);
            }
            this.pr = data.getData(CheckmeO2Constants.DataKeys.pr);
            this.spo2 = data.getData(CheckmeO2Constants.DataKeys.spo2);
            if (data.getExtras().containsKey(CheckmeO2Constants.DataKeys.steps))
                this.steps = data.getData(CheckmeO2Constants.DataKeys.steps);
            if (data.getExtras().containsKey(CheckmeO2Constants.DataKeys.waveform))
                this.waveform = data.getData(CheckmeO2Constants.DataKeys.waveform);

            if (data.getExtras().containsKey(CheckmeO2Constants.DataKeys.accVectorSum))
                this.accVectorSum = data.getData(CheckmeO2Constants.DataKeys.accVectorSum);


            if (data.getExtras().containsKey(DataType.DataKey.battery))
                this.battery = data.getData(DataType.DataKey.battery);
            this.chargerStatus = data.getData(CheckmeO2Constants.DataKeys.chargerStatus);
            // Fixed at -1 for flash records rather than read from the data.
            this.leadOn = -1;
        }
    }

    /**
     * Payload for blood pressure readings keyed by BleSigBPConstants. Every measurement field is
     * copied unconditionally, so a missing key gives null.
     */
    public static class DataFormatedNetBleSigBPRaw implements Serializable {
        @SerializedName("deviceId")
        public String deviceID;
        public String deviceType;
        public String deviceSN;
        public String deviceName;
        @SerializedName("recordTime")
        public Long time;
        public Boolean flash;
        public String productType;
        public Integer sys;
        public Integer dia;
        public Integer heartRate;
        public Boolean hsdValue;
        public Boolean arrhythmia;
        public String unit;
        public Integer userId;
        public Integer battery;

        /**
         * userId is read into an Integer, so the stored value must be an Integer for the
         * assignment to succeed.
         */
        public DataFormatedNetBleSigBPRaw(VitalData data) {
            this.deviceID = data.deviceID;
            this.deviceSN = data.deviceSN;
            this.deviceName = data.deviceName;
            this.deviceType = (data.getData(DataType.DataKey.deviceType) == null ? data.deviceModel.name() : (String) data.getData(DataType.DataKey.deviceType));

            this.time = data.getData(DataType.DataKey.time);
            this.flash = data.isFlash();

            this.sys = data.getData(BleSigBPConstants.DataKeys.sys);
            this.dia = data.getData(BleSigBPConstants.DataKeys.dia);
            this.heartRate = data.getData(BleSigBPConstants.DataKeys.heartRate);
            this.hsdValue = data.getData(BleSigBPConstants.DataKeys.hsdValue);
            this.arrhythmia = data.getData(BleSigBPConstants.DataKeys.arrhythmia);
            this.battery = data.getData(DataType.DataKey.battery);

            this.productType = data.getData(BleSigBPConstants.DataKeys.productType);
            unit = data.getData(BleSigBPConstants.DataKeys.unit);
            userId = data.getData(BleSigBPConstants.DataKeys.userId);
        }
    }

    /**
     * Same payload shape as the BleSig variant, but read through BP5SConstant keys and without
     * productType or userId.
     */
    public static class DataFormatedNetBPRaw implements Serializable {
        @SerializedName("deviceId")
        public String deviceID;
        public String deviceType;
        public String deviceSN;
        public String deviceName;
        @SerializedName("recordTime")
        public Long time;
        public Boolean flash;
        public Integer sys;
        public Integer dia;
        public Integer heartRate;
        public Boolean hsdValue;
        public Boolean arrhythmia;
        public String unit;
        public Integer battery;

        public DataFormatedNetBPRaw(VitalData data) {
            this.deviceID = data.deviceID;
            this.deviceSN = data.deviceSN;
            this.deviceName = data.deviceName;
            this.deviceType = (data.getData(DataType.DataKey.deviceType) == null ? data.deviceModel.name() : (String) data.getData(DataType.DataKey.deviceType));

            this.time = data.getData(DataType.DataKey.time);
            this.flash = data.isFlash();

            this.sys = data.getData(BP5SConstant.DataKeys.sys);
            this.dia = data.getData(BP5SConstant.DataKeys.dia);
            this.heartRate = data.getData(BP5SConstant.DataKeys.heartRate);
            this.hsdValue = data.getData(BP5SConstant.DataKeys.hsdValue);
            this.arrhythmia = data.getData(BP5SConstant.DataKeys.arrhythmia);
            this.battery = data.getData(DataType.DataKey.battery);

            unit = data.getData(BP5SConstant.DataKeys.unit);
        }
    }

    /**
     * Payload for glucose records. Most fields are copied directly, and the measurement context is
     * rebuilt from stored JSON.
     */
    public static class DataFormatNetBleSigGlucoseRaw implements Serializable {
        @SerializedName("deviceId")
        public String deviceID;
        public String deviceType;
        public String deviceSN;
        public String deviceName;
        @SerializedName("recordTime")
        public Long time;
        public Boolean flash;
        public String unit;
        public Integer glucose;
        public Integer bgmLocation;
        public Integer bgmType;
        public Integer sequenceNumber;
        public GlucoseRecord.GlucoseRecordContext context;
        public Integer status;
        public Long receiveTime;
        public String productType;
        public Integer battery;
        public Integer magnification;

        public String manufacturer;

        public DataFormatNetBleSigGlucoseRaw(VitalData data) {
            this.deviceID = data.deviceID;
            this.deviceSN = data.deviceSN;
            this.deviceName = data.deviceName;
            this.deviceType = (data.getData(DataType.DataKey.deviceType) == null ? data.deviceModel.name() : (String) data.getData(DataType.DataKey.deviceType));

            this.time = data.getData(DataType.DataKey.time);
            this.flash = data.isFlash();

            unit = data.getData(BleSigGlucoseConstants.DataKeys.unit);
            glucose = data.getData(BleSigGlucoseConstants.DataKeys.glucose);
            bgmLocation = data.getData(BleSigGlucoseConstants.DataKeys.bgmLocation);
            bgmType = data.getData(BleSigGlucoseConstants.DataKeys.bgmType);
            sequenceNumber = data.getData(BleSigGlucoseConstants.DataKeys.sequenceNumber);
            // The context is kept in the extras as a JsonObject and turned back into a
            // GlucoseRecordContext only when present; otherwise context stays null.
            JsonObject jsonObject = data.getData(BleSigGlucoseConstants.DataKeys.context);
            if (jsonObject != null) {
                context = GSON.fromJson(jsonObject, GlucoseRecord.GlucoseRecordContext.class);
            }
            status = data.getData(BleSigGlucoseConstants.DataKeys.status);
            receiveTime = data.getData(DataType.DataKey.receiveTime);

            productType = data.getData(BleSigGlucoseConstants.DataKeys.productType);
            battery = data.getData(DataType.DataKey.battery);
            magnification = data.getData(DataType.DataKey.magnification);

            manufacturer = data.getData(BleSigGlucoseConstants.DataKeys.manufacturer);
        }
    }

    /**
     * Payload for weight-scale readings, with body-composition values kept as strings as stored.
     * Optional metrics are copied only when their key exists.
     */
    public static class DataFormatNetWeightScaleRaw implements Serializable {
        @SerializedName("deviceId")
        public String deviceID;
        public String deviceType;
        public String deviceSN;
        public String deviceName;
        @SerializedName("recordTime")
        public Long time;
        public Boolean flash;
        public String vfr;
        public String proteinRate;
        public String weight;
        public String boneMass;
        public String bodyFatRate;
        public String bodyAge;
        /**
         * Primitive int, so it is 0 whenever the stored value is missing or cannot be parsed.
         */
        public int fitness;
        public String bodyWaterPercent;
        public String height;
        public String bmi;
        public String age;
        public String muscle;
        public String bmr;
        public String leanMass;
        public String sex;
        public String message;
        public Long receiveTime;

        public Integer battery;

        public DataFormatNetWeightScaleRaw(VitalData data) {
            this.deviceID = data.deviceID;
            this.deviceSN = data.deviceSN;
            this.deviceName = data.deviceName;
            this.deviceType = (data.getData(DataType.DataKey.deviceType) == null ? data.deviceModel.name() : (String) data.getData(DataType.DataKey.deviceType));

            this.time = data.getData(DataType.DataKey.time);
            this.flash = data.isFlash();

            if ((data.getExtras().containsKey(WeightScaleConstants.DataKeys.vfr)))
                this.vfr = data.getData(WeightScaleConstants.DataKeys.vfr);

            if ((data.getExtras().containsKey(WeightScaleConstants.DataKeys.proteinRate)))
                this.proteinRate = data.getData(WeightScaleConstants.DataKeys.proteinRate);

            // weight, height, age and sex are read without a key check and are null when absent.
            this.weight = data.getData(WeightScaleConstants.DataKeys.weight);

            if ((data.getExtras().containsKey(WeightScaleConstants.DataKeys.boneMass)))
                this.boneMass = data.getData(WeightScaleConstants.DataKeys.boneMass);

            if ((data.getExtras().containsKey(WeightScaleConstants.DataKeys.bodyFatRate)))
                this.bodyFatRate = data.getData(WeightScaleConstants.DataKeys.bodyFatRate);

            if ((data.getExtras().containsKey(WeightScaleConstants.DataKeys.bodyAge)))
                this.bodyAge = data.getData(WeightScaleConstants.DataKeys.bodyAge);
            // A null, non-numeric or non-String value throws inside the try and is discarded,
            // leaving fitness at 0. For example, "12" gives 12.
            try {
                this.fitness = Integer.parseInt((String) data.getData(WeightScaleConstants.DataKeys.fitness));
            } catch (Exception e) {

            }

            if ((data.getExtras().containsKey(WeightScaleConstants.DataKeys.bodyWaterPercent)))
                this.bodyWaterPercent = data.getData(WeightScaleConstants.DataKeys.bodyWaterPercent);

            this.height = data.getData(WeightScaleConstants.DataKeys.height);

            if ((data.getExtras().containsKey(WeightScaleConstants.DataKeys.bmi)))
                this.bmi = data.getData(WeightScaleConstants.DataKeys.bmi);

            this.age = data.getData(WeightScaleConstants.DataKeys.age);

            if ((data.getExtras().containsKey(WeightScaleConstants.DataKeys.muscle)))
                this.muscle = data.getData(WeightScaleConstants.DataKeys.muscle);

            if ((data.getExtras().containsKey(WeightScaleConstants.DataKeys.bmr)))
                this.bmr = data.getData(WeightScaleConstants.DataKeys.bmr);

            if ((data.getExtras().containsKey(WeightScaleConstants.DataKeys.leanMass)))
                this.leanMass = data.getData(WeightScaleConstants.DataKeys.leanMass);

            this.sex = data.getData(WeightScaleConstants.DataKeys.sex);

            if ((data.getExtras().containsKey(WeightScaleConstants.DataKeys.message)))
                this.message = data.getData(WeightScaleConstants.DataKeys.message);

            this.receiveTime = data.getData(DataType.DataKey.receiveTime);
            this.battery = data.getData(DataType.DataKey.battery);
        }
    }

    /**
     * Payload for temperature readings keyed by VV200Constants. Raw and display temperatures are
     * passed through as strings.
     */
    public static class DataFormatedNetTemp implements Serializable {
        @SerializedName("deviceId")
        public String deviceID;
        public String deviceType;
        public String deviceSN;
        public String deviceName;
        @SerializedName("recordTime")
        public Long time;
        public String fw;
        public Integer rssi;
        public Integer battery;
        public String rawTemp;
        public String displayTemp;
        public Boolean flash;
        public Integer temperatureStatus;


        public DataFormatedNetTemp(VitalData data) {
            this.deviceID = data.deviceID;
            this.deviceSN = data.deviceSN;
            this.deviceName = data.deviceName;
            this.deviceType = (data.getData(DataType.DataKey.deviceType) == null ? data.deviceModel.name() : (String) data.getData(DataType.DataKey.deviceType));
            this.time = data.getData(DataType.DataKey.time);
            this.fw = data.getData(VV200Constants.DataKeys.fw);
            this.rssi = data.getData(DataType.DataKey.rssi);
            this.battery = data.getData(DataType.DataKey.battery);
            this.rawTemp = data.getData(VV200Constants.DataKeys.rawTemp);
            this.displayTemp = data.getData(VV200Constants.DataKeys.displayTemp);
            // flash is taken from the flash entry in the extras rather than from isFlash(), unlike
            // the oximetry and blood pressure payloads.
            this.flash = data.getData(DataType.DataKey.flash);
            if (data.getExtras().containsKey(VV200Constants.DataKeys.temperatureStatus))
                this.temperatureStatus = data.getData(VV200Constants.DataKeys.temperatureStatus);
        }
    }


    /**
     * Payload for temperature readings that also records measurement index and mode from
     * AOJConstants keys.
     */
    public static class DataFormatedNetAOJTemp implements Serializable {
        @SerializedName("deviceId")
        public String deviceID;
        @SerializedName("deviceType")
        public String deviceType;
        public String deviceSN;
        public String deviceName;
        @SerializedName("recordTime")
        public Long time;
        public Integer battery;
        public String rawTemp;
        public String displayTemp;
        public Boolean flash;
        /**
         * Primitive ints, so the constructor needs both AOJ keys present with Integer values.
         */
        public int measureIndex;
        public int measureMode;


        public DataFormatedNetAOJTemp(VitalData data) {
            this.deviceID = data.deviceID;
            this.deviceSN = data.deviceSN;
            this.deviceName = data.deviceName;
            this.deviceType = (data.getData(DataType.DataKey.deviceType) == null ? data.deviceModel.name() : (String) data.getData(DataType.DataKey.deviceType));
            this.time = data.getData(DataType.DataKey.time);
            this.battery = data.getData(DataType.DataKey.battery);
            this.rawTemp = data.getData(VV200Constants.DataKeys.rawTemp);
            this.displayTemp = data.getData(VV200Constants.DataKeys.displayTemp);
            this.flash = data.getData(DataType.DataKey.flash);
            // A missing value unboxes to null here and throws NullPointerException out of the
            // constructor.
            this.measureIndex = data.getData(AOJConstants.DataKeys.measureIndex);
            this.measureMode = data.getData(AOJConstants.DataKeys.measureMode);
        }
    }

    /**
     * Oximetry payload with pulse, perfusion index, SpO2 and receive time only.
     */
    public static class DataFormatedNetC208S implements Serializable {
        @SerializedName("deviceId")
        public String deviceID;
        public String deviceType;
        public String deviceSN;
        public String deviceName;
        @SerializedName("recordTime")
        public Long time;
        public Boolean flash;
        public Integer pr;
        public String pi;
        public Integer spo2;
        public Integer battery;
        public Long receiveTime;
        public Integer rssi;

        static DecimalFormat piFloatFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

        public DataFormatedNetC208S(VitalData data) {
            this.deviceID = data.deviceID;
            this.deviceSN = data.deviceSN;
            this.deviceName = data.deviceName;
            this.deviceType = (data.getData(DataType.DataKey.deviceType) == null ? data.deviceModel.name() : (String) data.getData(DataType.DataKey.deviceType));

            this.time = data.getData(DataType.DataKey.time);
            this.flash = data.isFlash();

            this.pr = data.getData(CheckmeO2Constants.DataKeys.pr);
            if (data.getExtras().containsKey(CheckmeO2Constants.DataKeys.pi)) {
                // Accepts pi stored as any type by going through its text form. For example, a
                // Double 3.46 or the String "3.46" becomes "3.5". Text that is not a number throws
                // NumberFormatException out of the constructor.
                Float value = Float.parseFloat("" + String.valueOf((Object) data.getData(CheckmeO2Constants.DataKeys.pi)));
                pi = value == null ? null : piFloatFormat.format(value);
            }
            this.spo2 = data.getData(CheckmeO2Constants.DataKeys.spo2);
            if (data.getExtras().containsKey(DataType.DataKey.battery))
                this.battery = data.getData(DataType.DataKey.battery);
            this.receiveTime = data.getData(DataType.DataKey.receiveTime);
            if (data.getExtras().containsKey(DataType.DataKey.rssi))
                this.rssi = data.getData(DataType.DataKey.rssi);
        }
    }

    /**
     * ECG and sensor payload. Most values are copied as they are, and the temperatures become
     * strings rounded to three decimals.
     */
    public static class DataFormatedNetECG implements Serializable {
        public String deviceSN;
        public String deviceName;
        @SerializedName("deviceType")
        public String deviceType;
        @SerializedName("deviceId")
        public String deviceID;
        @SerializedName("recordTime")
        public Long time;
        public Boolean leadOn;
        public Boolean crc;
        public Boolean flash;
        public Boolean activity;
        public Integer activityState;
        public Integer activityScore;
        public Integer posture;
        public Integer magnification;
        public Motion[] acc;
        public Motion[] acc_minor;
        public int[] accOffset;
        public int[] ecg;
        @SerializedName("sf")
        public Integer ecgFrequency;
        public int[] rri;
        public int[] rwl;
        public Integer hr;
        public Integer rmssd;

        /**
         * Temperatures are strings here, holding the float text after scale(3, ...), rather than
         * floats as in DataFormatedFile.
         */
        public String temperature;
        public String accTemperature;
        public String chipTemperature;
        public String rawSkinTemperature;
        public String displayBodyTemperature;
        public String calibratedTemp;
        public String rawTemp;


        public Integer accActivity;
        public Integer accStepOffset;
        public Integer accStepTotal;
        public String bp;
        public Integer rr;
        public Integer avRR;
        public Integer accAccuracy;
        public Integer accFrequency;


        public Integer multiple;

        public Long timeDiff;

        public Integer timezone;
        public Integer flashNumber;
        public Integer rssi;
        public Integer battery;
        public Double snr;
        public Integer noise;
        public ETEResult EEAlgo;
        public String dataMode;

        public DataFormatedNetECG(VitalData data) {
            this.deviceID = data.deviceID;
            this.deviceSN = data.deviceSN;
            this.deviceName = data.deviceName;
            this.deviceType = (data.getData(DataType.DataKey.deviceType) == null ? data.deviceModel.name() : (String) data.getData(DataType.DataKey.deviceType));
            this.time = data.getData(DataType.DataKey.time);
            this.leadOn = data.getData(DataType.DataKey.leadOn);
            this.crc = data.getData(DataType.DataKey.crc);
            this.flash = data.getData(DataType.DataKey.flash);
            this.activity = data.getData(DataType.DataKey.activity);
            this.activityState = data.getData(DataType.DataKey.activityState);
            this.activityScore = data.getData(DataType.DataKey.activityScore);
            this.posture = data.getData(DataType.DataKey.posture);
            this.magnification = data.getData(DataType.DataKey.magnification);
            this.acc = data.getData(DataType.DataKey.acc);
            this.acc_minor = data.getData(DataType.DataKey.accMinor);
            this.accOffset = data.getData(DataType.DataKey.accOffset);
            this.ecg = data.getData(DataType.DataKey.ecg);
            this.rri = data.getData(DataType.DataKey.rri);
            this.rwl = data.getData(DataType.DataKey.rwl);
            this.hr = data.getData(DataType.DataKey.hr);
            this.rmssd = data.getData(DataType.DataKey.rmssd);

            {
                // A null value stays null. Otherwise, for example, 36.12345f becomes 36.123f and
                // then "36.123", and 36.6f gives "36.6" because float text drops trailing zeros.
                Float value = data.getData(DataType.DataKey.temperature);
                this.temperature = value == null ? null : "" + scale(3, value);
            }
            {
                Float value = data.getData(DataType.DataKey.accTemperature);
                this.accTemperature = value == null ? null : "" + scale(3, value);
            }
            {
                Float value = data.getData(DataType.DataKey.chipTemperature);
                this.chipTemperature = value == null ? null : "" + scale(3, value);
            }
            {
                Float value = data.getData(DataType.DataKey.rawSkinTemperature);
                this.rawSkinTemperature = value == null ? null : "" + scale(3, value);
            }
            {
                Float value = data.getData(DataType.DataKey.displayBodyTemperature);
                this.displayBodyTemperature = value == null ? null : "" + scale(3, value);
            }
            // calibratedTemp and rawTemp are set only when hasData reports the key, so they stay
            // null otherwise.
            if (data.hasData(DataType.DataKey.calibratedTemp)) {
                Float value = data.getData(DataType.DataKey.calibratedTemp);
                this.calibratedTemp = value == null ? null : "" + scale(3, value);
            }
            if (data.hasData(DataType.DataKey.rawTemp)) {
                // rawTemp is stored as text and goes through the String overload of scale, so text
                // that is not a number becomes "-1.0".
                this.rawTemp = "" + scale(3, (String) data.getData(DataType.DataKey.rawTemp));
            }

            this.accActivity = data.getData(DataType.DataKey.accActivity);
            this.accStepOffset = data.getData(DataType.DataKey.accStepOffset);
            this.accStepTotal = data.getData(DataType.DataKey.accStepTotal);
            this.bp = data.getData(DataType.DataKey.bp);
            // rr and avRR may be stored either as Integer or as Float
            try {
                this.rr = data.getData(DataType.DataKey.rr);
            } catch (Exception e) {
                // Example: a stored 812.6f becomes 813. Any other stored type makes this cast
                // throw out of the constructor.
                this.rr = Math.round((Float) data.getData(DataType.DataKey.rr));
            }
            try {
                this.avRR = data.getData(DataType.DataKey.avRR);
            } catch (Exception e) {
                this.avRR = Math.round((Float) data.getData(DataType.DataKey.avRR));
            }
            this.accAccuracy = data.getData(DataType.DataKey.accAccuracy);
            this.accFrequency = data.getData(DataType.DataKey.accFrequency);

            this.multiple = data.getData(DataType.DataKey.multiple);

            this.timezone = data.getData(DataType.DataKey.timezone);
            this.flashNumber = data.getData(DataType.DataKey.flashNumber);
            this.ecgFrequency = data.getData(DataType.DataKey.ecgFrequency);

            this.rssi = data.getData(DataType.DataKey.rssi);
            this.battery = data.getData(DataType.DataKey.battery);
            this.snr = data.getData(DataType.DataKey.snr);
            this.noise = data.getData(DataType.DataKey.noise);
            this.EEAlgo = data.getData(DataType.DataKey.EEAlgo);

            // A DataStreamMode is written as its constant name, and a String is kept as it is; any
            // other type leaves dataMode null.
            if (data.getData(DataType.DataKey.dataMode) instanceof DataStreamMode) {
                this.dataMode = ((DataStreamMode) data.getData(DataType.DataKey.dataMode)).name();
            } else if (data.getData(DataType.DataKey.dataMode) instanceof String) {
                this.dataMode = data.getData(DataType.DataKey.dataMode);
            }
            // A value of the wrong type fails the Long cast inside the try and is discarded,
            // leaving timeDiff null.
            try {
                this.timeDiff = data.getData(DataType.DataKey.timeDiff);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Payload for accelerometer blocks with a rounded temperature, battery level and block
     * counters.
     */
    public static class DataFormatedNetABPM_ACCRaw implements Serializable {

        @SerializedName("deviceId")
        public String deviceID;
        public String deviceType;
        public String deviceSN;
        public String deviceName;
        @SerializedName("recordTime")
        public Long time;
        public String temperature;
        public Motion[] acc;
        public Integer battery;
        public Integer remainingBlocks;
        public Integer blockNumber;

        public DataFormatedNetABPM_ACCRaw(VitalData data) {
            this.deviceID = data.deviceID;
            this.deviceSN = data.deviceSN;
            this.deviceName = data.deviceName;
            this.deviceType = (data.getData(DataType.DataKey.deviceType) == null ? data.deviceModel.name() : (String) data.getData(DataType.DataKey.deviceType));

            this.time = data.getData(DataType.DataKey.time);
            this.acc = data.getData(DataType.DataKey.acc);

            {
                Float value = data.getData(DataType.DataKey.temperature);
                this.temperature = value == null ? null : "" + scale(3, value);
            }

            this.battery = data.getData(DataType.DataKey.battery);
            // Both block counters are read from BleSigBPConstants keys and must be stored as
            // Integers.
            this.remainingBlocks = data.getData(BleSigBPConstants.DataKeys.remainingBlocks);
            this.blockNumber = data.getData(BleSigBPConstants.DataKeys.blockNumber);
        }
    }

    /**
     * Payload for spirometry results, with lung-function values passed through as the strings
     * stored in the extras.
     */
    public static class DataFormatedNetSpiroLink implements Serializable {
        private static final long serialVersionUID = -1119920099509995887L;
        /**
         * deviceID
         */
        @SerializedName("deviceId")
        public String deviceID;
        public String deviceType;
        public String deviceSN;
        @SerializedName("recordTime")
        public Long time;
        public String deviceName;
        public Integer battery;
        public Boolean flash;
        public String fev1;
        public String fvc;
        public String mef75;
        public String mef50;
        public String mef25;
        public String mmef;
        public String pef;

        public DataFormatedNetSpiroLink(VitalData data) {
            this.deviceID = data.deviceID;
            this.deviceSN = data.deviceSN;
            this.deviceName = data.deviceName;
            this.deviceType = (data.getData(DataType.DataKey.deviceType) == null ? data.deviceModel.name() : (String) data.getData(DataType.DataKey.deviceType));

            this.time = data.getData(DataType.DataKey.time);
            // Fixed at -1 rather than read from the data.
            this.battery = -1;
            this.flash = data.getData(DataType.DataKey.flash);
            // The spirometry values are read without key checks, so any absent value is null in
            // the payload.
            this.fev1 = data.getData(DataType.DataKey.fev1);
            this.fvc = data.getData(DataType.DataKey.fvc);
            this.mef75 = data.getData(DataType.DataKey.mef75);
            this.mef50 = data.getData(DataType.DataKey.mef50);
            this.mef25 = data.getData(DataType.DataKey.mef25);
            this.mmef = data.getData(DataType.DataKey.mmef);
            this.pef = data.getData(DataType.DataKey.pef);
        }
    }

}
