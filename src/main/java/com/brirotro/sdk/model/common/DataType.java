/*
 * Maps sample-data key strings to the Java class expected for each value, so a parser can look up
 * how to read a field from its key. The static block fills one shared, publicly reassignable
 * LinkedHashMap when the class is initialised. getDataType reads that map, getDataTypeMap hands
 * out the same live instance, and setDataTypeMap swaps it out wholesale. The nested DataKey class
 * holds the key strings, and getKeyNameList builds a list from DataKey's fields on its first call
 * and caches it.
 */
package com.brirotro.sdk.model.common;

import com.brirotro.sdk.device.aoj.AOJConstants;
import com.brirotro.sdk.device.sig.glucose.BleSigGlucoseConstants;
import com.brirotro.sdk.device.vv330.DataStreamMode;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.utils.ObjectUtils;
import com.brirotro.sdk.vital.ete.ETEResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.brirotro.sdk.device.sig.glucose.GlucoseRecord;

public class DataType {

    /**
     * Insertion-ordered, so iterating getDataTypeMap follows the order of the puts below. DataKey
     * entries that are never registered here, such as deviceSN or fvc, make getDataType return
     * null.
     */
    public static Map<String, Class> sDataTypeMap = new LinkedHashMap<String, Class>();

    static {
        // Each key string is read once, when this block runs. Reassigning a DataKey field later
        // does not rename the entry already stored.
        sDataTypeMap.put(DataKey.deviceType, String.class);
        sDataTypeMap.put(DataKey.time, Long.class);
        sDataTypeMap.put(DataKey.receiveTime, Long.class);
        sDataTypeMap.put(DataKey.leadOn, Boolean.class);
        sDataTypeMap.put(DataKey.crc, Boolean.class);
        sDataTypeMap.put(DataKey.flash, Boolean.class);
        sDataTypeMap.put(DataKey.activity, Boolean.class);
        sDataTypeMap.put(DataKey.posture, Integer.class);
        sDataTypeMap.put(DataKey.activityState, Integer.class);
        sDataTypeMap.put(DataKey.activityScore, Integer.class);

        sDataTypeMap.put(DataKey.magnification, Integer.class);
        // The array classes used here (int[], float[], Motion[]) match the return types of
        // IDataDeserializer's parseIntJsonArray, parseFloatJsonArray and parseMotionJsonArray.
        sDataTypeMap.put(DataKey.ecg, int[].class);
        sDataTypeMap.put(DataKey.ecgInMillivolt, float[].class);
        sDataTypeMap.put(DataKey.smoothEcgInMillivolt, float[].class);

        sDataTypeMap.put(DataKey.acc, Motion[].class);
        sDataTypeMap.put(DataKey.accMinor, Motion[].class);
        sDataTypeMap.put(DataKey.accOffset, int[].class);

        sDataTypeMap.put(DataKey.rri, int[].class);
        sDataTypeMap.put(DataKey.rwl, int[].class);
        sDataTypeMap.put(DataKey.rr, Integer.class);
        sDataTypeMap.put(DataKey.hr, Integer.class);

        sDataTypeMap.put(DataKey.rmssd, Integer.class);
        sDataTypeMap.put(DataKey.bp, String.class);
        sDataTypeMap.put(DataKey.avRR, Integer.class);

        sDataTypeMap.put(DataKey.temperature, Float.class);
        sDataTypeMap.put(DataKey.EEAlgo, ETEResult.class);
        sDataTypeMap.put(DataKey.pulsewaveEnable, Boolean.class);
        sDataTypeMap.put(DataKey.accAccuracy, Integer.class);
        sDataTypeMap.put(DataKey.ecgFrequency, Integer.class);
        sDataTypeMap.put(DataKey.multiple, Integer.class);
        sDataTypeMap.put(DataKey.timezone, Integer.class);
        sDataTypeMap.put(DataKey.flashNumber, Integer.class);
        sDataTypeMap.put(DataKey.accFrequency, Integer.class);

        sDataTypeMap.put(DataKey.protocol, String.class);
        sDataTypeMap.put(DataKey.hwVer, String.class);
        sDataTypeMap.put(DataKey.fwVer, String.class);
        sDataTypeMap.put(DataKey.fwError, Boolean.class);
        sDataTypeMap.put(DataKey.battery, Integer.class);
        sDataTypeMap.put(DataKey.deviceBattery, Integer.class);
        sDataTypeMap.put(DataKey.deviceInfo, String.class);

        sDataTypeMap.put(DataKey.accTemperature, Float.class);
        sDataTypeMap.put(DataKey.chipTemperature, Float.class);
        sDataTypeMap.put(DataKey.accActivity, Integer.class);
        sDataTypeMap.put(DataKey.accStepOffset, Integer.class);
        sDataTypeMap.put(DataKey.accStepTotal, Integer.class);
        sDataTypeMap.put(DataKey.rssi, Integer.class);

        // dataStreamMode and dataMode are distinct keys, and both resolve to DataStreamMode.
        sDataTypeMap.put(DataKey.dataStreamMode, DataStreamMode.class);
        sDataTypeMap.put(DataKey.dataMode, DataStreamMode.class);
        sDataTypeMap.put(DataKey.noise, Integer.class);
        sDataTypeMap.put(DataKey.snr, Double.class);
        sDataTypeMap.put(DataKey.sensorBlocks, Long.class);
        sDataTypeMap.put(DataKey.timeDiff, Long.class);

        // Glucose and AOJ keys come from other constant classes. A key whose text equals one
        // already present replaces that entry's type but keeps its first position in the map.
        sDataTypeMap.put(BleSigGlucoseConstants.DataKeys.unit, String.class);
        // deviceType is put again with the same String class. A LinkedHashMap put on an existing
        // key keeps the position from the first put, so neither the type nor the iteration order
        // changes.
        sDataTypeMap.put(DataKey.deviceType, String.class);
        sDataTypeMap.put(BleSigGlucoseConstants.DataKeys.glucose, Integer.class);
        sDataTypeMap.put(BleSigGlucoseConstants.DataKeys.bgmLocation, Integer.class);
        sDataTypeMap.put(BleSigGlucoseConstants.DataKeys.bgmType, Integer.class);
        sDataTypeMap.put(BleSigGlucoseConstants.DataKeys.sequenceNumber, Integer.class);
        sDataTypeMap.put(BleSigGlucoseConstants.DataKeys.productType, String.class);
        sDataTypeMap.put(BleSigGlucoseConstants.DataKeys.manufacturer, String.class);
        sDataTypeMap.put(BleSigGlucoseConstants.DataKeys.context, GlucoseRecord.GlucoseRecordContext.class);
        sDataTypeMap.put(BleSigGlucoseConstants.DataKeys.status, Integer.class);

        sDataTypeMap.put(AOJConstants.DataKeys.measureIndex, Integer.class);
        sDataTypeMap.put(AOJConstants.DataKeys.measureMode, Integer.class);
        sDataTypeMap.put(AOJConstants.DataKeys.CurOxiThr, Integer.class);
        sDataTypeMap.put(AOJConstants.DataKeys.HRLowThr, Integer.class);
        sDataTypeMap.put(AOJConstants.DataKeys.HRHighThr, Integer.class);
    }

    /**
     * Key strings are public static and not final, so any caller can reassign them. Deprecated
     * upper-case aliases such as BP, HR and RR hold the same text as their lower-case forms, so
     * they address the same map entry.
     */
    public static class DataKey {
        public static String deviceType = "deviceType";
        /**
         * UNKNOWN_SubjectId and UNKNOWN_ProjectId share one string value, and neither is
         * registered in sDataTypeMap.
         */
        public static String UNKNOWN_SubjectId = "unknown";
        public static String UNKNOWN_ProjectId = "unknown";
        public static String deviceSN = "deviceSN";
        public static String protocol = "protocol";
        public static String deviceId = "deviceId";
        public static String hwVer = "hwVer";
        public static String fwVer = "fwVer";
        public static String time = "time";
        public static String receiveTime = "receiveTime";
        public static String recordTime = "recordTime";
        public static String leadOn = "leadOn";
        public static String bp = "bp";
        @Deprecated
        public static String BP = "bp";
        public static String hr = "hr";
        @Deprecated
        public static String HR = "hr";
        public static String rr = "rr";
        @Deprecated
        public static String RR = "rr";
        public static String rmssd = "rmssd";
        public static String dataStreamMode = "dataStreamMode";
        public static String dataMode = "dataMode";
        public static String crc = "crc";
        public static String flash = "flash";
        public static String activity = "activity";
        public static String posture = "posture";
        public static String magnification = "magnification";
        public static String ecg = "ecg";
        @Deprecated
        public static String ecgInMillivolt = "ecgInMillivolt";
        @Deprecated
        public static String smoothEcgInMillivolt = "smoothEcgInMillivolt";
        public static String ecgFrequency = "ecgFrequency";
        public static String multiple = "multiple";
        public static String acc = "acc";
        public static String accMinor = "accMinor";
        public static String accFrequency = "accFrequency";
        public static String accAccuracy = "accAccuracy";
        public static String rri = "rri";
        public static String rwl = "rwl";
        public static String avRR = "avRR";
        public static String accOffset = "accOffset";
        public static String heartbeat = "heartbeat";
        public static String temperature = "temperature";
        public static String fvc = "fvc";
        public static String fev1 = "fev1";
        public static String pef = "pef";
        public static String pefGroups = "pefGroups";
        public static String mmef = "mmef";
        public static String mef75 = "mef75";
        public static String mef50 = "mef50";
        public static String mef25 = "mef25";
        public static String displayBodyTemperature = "displayBodyTemperature";
        public static String tempInCompensation = "tempInCompensation";
        public static String tempCompensation = "tempCompensation";
        /**
         * timezone is registered with Integer. timeZone differs only in case and is not
         * registered, so the case-sensitive lookup getDataType(timeZone) returns null.
         */
        public static String timezone = "timezone";
        public static String timeZone = "timeZone";
        public static String EEAlgo = "EEAlgo";
        @Deprecated
        public static String eteResult = "eteResult";
        @Deprecated
        public static String fbAlgo = "fbAlgo";
        public static String fwError = "fwError";
        public static String battery = "battery";
        public static String deviceBattery = "deviceBattery";
        public static String deviceInfo = "deviceInfo";
        public static String accTemperature = "accTemperature";
        public static String chipTemperature = "chipTemperature";
        public static String rawTemp = "rawTemp";
        public static String calibratedTemp = "calibratedTemp";
        public static String activityState = "activityState";
        public static String activityScore = "activityScore";
        public static String accActivity = "accActivity";
        public static String accStepOffset = "accStepOffset";
        public static String accStepTotal = "accStepTotal";
        public static String channelCheck = "channelCheck";
        public static String rssi = "rssi";
        public static String denoiseEcg = "denoiseEcg";
        public static String rawSkinTemperature = "rawSkinTemperature";
        public static String noise = "noise";
        public static String snr = "snr";
        public static String pulsewaveEnable = "pulsewaveEnable";
        public static String flashNumber = "flashNumber";
        public static String sensorBlocks = "sensorBlocks";
        public static String timeDiff = "timeDiff";

    }

    /**
     * Exact, case-sensitive lookup in whichever map is current. It returns null for an
     * unregistered key, and throws NullPointerException if setDataTypeMap was last given null.
     */
    public static Class getDataType(String key) {
        return sDataTypeMap.get(key);
    }

    /**
     * Returns the live map, not a copy, so a put or remove through the result changes what
     * getDataType reports to every caller.
     */
    public static Map<String, Class> getDataTypeMap() {
        return sDataTypeMap;
    }

    /**
     * Filled lazily by getKeyNameList and stays null until that method's first call.
     */
    protected static List<String> dataKeyFields = null;

    /**
     * Synchronized so that concurrent first calls build the list only once; later calls return the
     * same cached instance. If ObjectUtils returns null, the next call builds the list again.
     */
    public static synchronized List<String> getKeyNameList() {
        if (dataKeyFields == null) {
            dataKeyFields = ObjectUtils.getFieldsNameList(DataKey.class);
        }
        return dataKeyFields;
    }

    /**
     * Replaces the whole mapping, so entries from the static block are gone unless the new map
     * contains them. It does not touch the cached key name list, which comes from DataKey rather
     * than from this map.
     */
    public static void setDataTypeMap(Map<String, Class> typeMap) {
        DataType.sDataTypeMap = typeMap;
    }

}
