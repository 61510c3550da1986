/*
 * Classifies Bluetooth devices found during scanning, either by advertised name or by advertised
 * service UUIDs. Name checks first try a fixed table of name constants with StringUtils.matches,
 * then fall back to the device types of the cached channel models from ViatomDeviceChannelUtils,
 * so the accepted set also depends on that cache. Service checks search the scan record's service
 * UUID list for the blood pressure or glucose service UUID declared by the matching device master.
 * A separate short list holds the names checked for over-the-air update targets.
 */
package com.brirotro.sdk.base;

import android.os.ParcelUuid;
import android.text.TextUtils;

import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.brirotro.sdk.model.cloud.ViatomChannelModel;
import com.brirotro.sdk.repository.cache.ViatomDeviceChannelUtils;

import com.brirotro.sdk.common.utils.StringUtils;

import java.util.List;


public class DeviceChecker {
    public static final String ECGRec_ = "ECGRec_";
    public static final String Brirotro_ECG_ = "VV310_Healthy";
    public static final String VV310_Healthy = "VV310_Healthy";
    public static final String Vitalscout_ = "Vitalscout_";
    public static final String O2 = "O2";
    public static final String BabyO2 = "BabyO2";
    public static final String C208S = "C208S";
    public static final String AOJ = "AOJ-";
    public static final String BP5S = "BP5S ";
    public static final String BP5C = "BP5C ";
    public static final String SpiroLink_A1 = "A1";
    public static final String SpiroLink_B1 = "B1";
    public static final String MightySat = "MightySat";
    public static final String HS2S = "HS2S";
    public static final String BP_KN550BT = "KN-550BT";

    /**
     * Checked in this order by isDeviceNameValid, which stops at the first match; note that the
     * BP5C and BP5S entries end with a space.
     */
    public static final String[] DEVICE_NAME_LIST = new String[]{VV310_Healthy, Brirotro_ECG_, Vitalscout_, ECGRec_, O2,
            BabyO2, BP5C, BP5S, C208S, AOJ, SpiroLink_A1, SpiroLink_B1, MightySat, HS2S, BP_KN550BT};

    public static final String DfuTarg_First_step = "DfuTarg_First_step";
    public static final String DfuTarg_Second_step = "DfuTarg_Second_step";
    public static final String O2_Updater = "O2 Updater";
    public static final String[] DEVICE_OTA_NAME_LIST = new String[]{DfuTarg_First_step, DfuTarg_Second_step, O2_Updater};


    /**
     * Returns true at the first table entry that matches. The channel cache is consulted only when
     * no entry matches.
     */
    public static boolean isDeviceNameValid(String deviceName) {
        for (String name : DEVICE_NAME_LIST) {
            if (StringUtils.matches(deviceName, name)) {
                return true;
            }
        }
        return isCheckmeDeviceNameValid(deviceName);
    }

    /**
     * Compares the name with the device type of every cached channel model; an empty cache gives
     * false.
     */
    private static boolean isCheckmeDeviceNameValid(String name) {
        List<ViatomChannelModel> list = ViatomDeviceChannelUtils.getInstance().getChannelMode();
        for (ViatomChannelModel mode : list) {
            if (StringUtils.matches(name, mode.getDevice_type())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A name starting with C208S, BabyO2 or MightySat is accepted without any lookup. A name that
     * matches O2 returns false at once, and any other name is decided by the channel cache. The
     * name must not be null, because startsWith is called on it directly.
     */
    public static boolean isO2Device(String deviceName) {
        if (deviceName.startsWith(C208S)
                || deviceName.startsWith(BabyO2)
                || deviceName.startsWith(MightySat)) {
            return true;
        }
        if (StringUtils.matches(deviceName, O2)) {
            return false;
        }
        return isCheckmeDeviceNameValid(deviceName);
    }

    public static boolean isBPServiceValid(ScanResult result) {
        // A scan record that advertises no service UUIDs (a null or empty list) is rejected before
        // the loop.
        List<ParcelUuid> list = result.getScanRecord().getServiceUuids();
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (ParcelUuid uuid : list) {
            if (uuid.getUuid().equals(DeviceMaster_BleSigBP.BP_SERVICE_UUID)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isGlucoseServiceValid(ScanResult result) {
        // Same search as isBPServiceValid, but against the glucose service UUID.
        List<ParcelUuid> list = result.getScanRecord().getServiceUuids();
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (ParcelUuid uuid : list) {
            if (uuid.getUuid().equals(DeviceMaster_BleSigGlucose.GLS_SERVICE_UUID)) {
                return true;
            }
        }
        return false;
    }


    public static boolean isDeviceOTANameValid(String deviceName) {
        // Null and empty names are rejected before they are matched against the update-target
        // names.
        if (TextUtils.isEmpty(deviceName)) return false;
        for (String name : DEVICE_OTA_NAME_LIST) {
            if (StringUtils.matches(deviceName, name)) {
                return true;
            }
        }
        return false;
    }
}
