/*
 * Names the keys under which device attributes are stored in a Device's extras map, and keeps a
 * static registry of the class each key's value should have. The registry is a LinkedHashMap
 * filled once in the static block, so iteration follows put order rather than field order.
 * getDataType looks up a key, and setDataTypeMap swaps the whole registry for every caller.
 */
package com.brirotro.sdk.model;

import com.brirotro.sdk.common.ble.connect.BleConnectOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfoKey {
    /**
     * Each value doubles as the map key, so renaming a string stops lookups from finding extras
     * already stored or parsed from JSON under the old name.
     */
    public static final String sn = "sn";
    public static final String fwVersion = "fwVersion";
    public static final String hwVersion = "hwVersion";
    public static final String channelNumber = "channelNumber";
    public static final String manufacturer = "manufacturer";
    public static final String accSamplingAccuracy = "accSamplingAccuracy";
    public static final String accSamplingFrequency = "accSamplingFrequency";
    public static final String ecgSamplingFrequency = "ecgSamplingFrequency";
    public static final String magnification = "magnification";
    public static final String hasHR = "hasHR";
    public static final String encryption = "encryption";
    public static final String model = "model";
    public static final String productType = "productType";
    public static final String dataMode = "dataMode";

    //BLE connection options
    public static final String options = "options";


    public static final String timeZone = "timeZone";
    public static final String samplingMultiple = "samplingMultiple";
    public static final String accChipTempCalibration = "accChipTempCalibration";
    public static final String batteryLevel = "batteryLevel";
    public static final String batteryStatus = "batteryStatus";

    public static final String leadOffAccEnable = "leadOffAccEnable";
    public static final String accSamplingEnable = "accSamplingEnable";
    public static final String patchLeadStatus = "patchLeadStatus";
    public static final String patchSamplingStatus = "patchSamplingStatus";

    public static final String cpuStatus = "cpuStatus";
    public static final String timeStamp = "timeStamp";
    public static final String flashNum = "flashNum";
    public static final String ackStatus = "ackStatus";

    public static final String modelNumber = "modelNumber";
    public static final String systemId = "systemId";
    public static final String serialNumber = "serialNumber";
    /**
     * firmwareVersion, hardwareVersion and serialNumber are separate keys from fwVersion,
     * hwVersion and sn, so a value stored under one is not found under the other.
     */
    public static final String firmwareVersion = "firmwareVersion";
    public static final String hardwareVersion = "hardwareVersion";
    public static final String softwareVersion = "softwareVersion";
    public static final String PnPId = "PnPId";

    /**
     * Public and non-final, so it can be replaced by direct assignment as well as through
     * setDataTypeMap. It is shared by every caller.
     */
    public static Map<String, Class> sDataTypeMap;
    static {
        sDataTypeMap = new LinkedHashMap<>();
        sDataTypeMap.put(sn, String.class);
        sDataTypeMap.put(fwVersion, String.class);
        sDataTypeMap.put(hwVersion, String.class);
        // productType is put fourth, right after hwVersion, so iteration order differs from the
        // field order above.
        sDataTypeMap.put(productType, Integer.class);
        sDataTypeMap.put(channelNumber, String.class);
        sDataTypeMap.put(manufacturer, String.class);
        sDataTypeMap.put(accSamplingAccuracy, Integer.class);
        sDataTypeMap.put(accSamplingFrequency, Integer.class);
        sDataTypeMap.put(ecgSamplingFrequency, Integer.class);
        sDataTypeMap.put(magnification, Integer.class);
        sDataTypeMap.put(hasHR, Boolean.class);
        sDataTypeMap.put(encryption, Boolean.class);
        sDataTypeMap.put(model, DeviceModel.class);
        sDataTypeMap.put(dataMode, String.class);
        sDataTypeMap.put(options, BleConnectOptions.class);
        sDataTypeMap.put(timeZone, Integer.class);
        sDataTypeMap.put(samplingMultiple, Integer.class);
        sDataTypeMap.put(accChipTempCalibration, Integer.class);
        sDataTypeMap.put(batteryLevel, Integer.class);
        sDataTypeMap.put(batteryStatus, String.class);
        sDataTypeMap.put(leadOffAccEnable, Boolean.class);
        sDataTypeMap.put(accSamplingEnable, Boolean.class);
        sDataTypeMap.put(patchLeadStatus, Boolean.class);
        sDataTypeMap.put(patchSamplingStatus, Boolean.class);
        sDataTypeMap.put(cpuStatus, Integer.class);
        sDataTypeMap.put(timeStamp, Integer.class);
        sDataTypeMap.put(flashNum, Integer.class);
        sDataTypeMap.put(ackStatus, Integer.class);
        sDataTypeMap.put(modelNumber, String.class);
        sDataTypeMap.put(systemId, String.class);
        sDataTypeMap.put(serialNumber, String.class);
        sDataTypeMap.put(firmwareVersion, String.class);
        sDataTypeMap.put(hardwareVersion, String.class);
        sDataTypeMap.put(softwareVersion, String.class);
        sDataTypeMap.put(PnPId, String.class);
    }

    public static Map<String, Class> getDataTypeMap() {
        return sDataTypeMap;
    }

    /**
     * Stores the given map itself, not a copy. Passing null makes later getDataType calls throw.
     */
    public static void setDataTypeMap(Map<String, Class> dataTypeMap) {
        DeviceInfoKey.sDataTypeMap = dataTypeMap;
    }

    /**
     * Returns null for any key that is not registered, such as one absent from the static block.
     */
    public static Class getDataType(String key) {
        return sDataTypeMap.get(key);
    }
}
