/*
 * Static fallbacks for each DataReceiveHandler operation, each taking the handler as its first
 * argument and ignoring it. Every void method has an empty body, so calling one changes nothing;
 * VV330_VitalBleManager delegates initCipher here, which makes that call a no-op for it.
 */
package com.brirotro.sdk.base.handler;

import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Profile;

public final class DataReceiveHandlerDefaults {

    public static void initProfile(DataReceiveHandler receiver, Profile profile) {
    }

    public static void onDeviceReady(DataReceiveHandler receiver) {
    }

    public static void startAckRunnable(DataReceiveHandler receiver, long sn, long timeStamp, long ackStatus) {
    }

    public static void setSamplingFrequencyMultiple(DataReceiveHandler receiver, int multiple) {
    }

    public static void setUseAlgorithm(DataReceiveHandler receiver, boolean useAlgorithm) {
    }

    public static void setAutoAck(DataReceiveHandler receiver, boolean autoAck) {
    }

    public static boolean isAutoAck(DataReceiveHandler receiver) {
        // By default, automatic acknowledgement is reported as on, whatever the receiver.
        return true;
    }

    public static BatteryInfo parseBatteryInfo(DataReceiveHandler receiver, byte addr, byte len, byte[] values) {
        // No battery info is produced by default, so callers get null and must handle it.
        return null;
    }

    public static void parseBatteryData(DataReceiveHandler receiver, byte[] values) {
    }

    public static void initDataChain(DataReceiveHandler receiver, Device device, boolean isOffline) {
    }

    public static void onDestroy(DataReceiveHandler receiver) {
    }

    public static void initCipher(DataReceiveHandler receiver, String token, String sn) {
    }

    public static void resetState(DataReceiveHandler receiver) {
    }
}
