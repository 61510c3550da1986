/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.bpm;

import com.pridevan.plugin.ble.data.IDeviceData;

/**
 * The cuff's status (0xD8): command, battery %, current user, hardware and software version, then
 * the number of stored measurements of user 1 and of user 2.
 */
public class AHBpmStatus extends IDeviceData {
    private final int battery;
    private final int currentUser;
    private final String hardwareVersion;
    private final String softwareVersion;
    private final int historyData1;
    private final int historyData2;

    public AHBpmStatus(byte[] src) {
        this.srcData = src;
        this.cmd = toUnsignedInt(src[0]);
        this.battery = src.length > 1 ? toUnsignedInt(src[1]) : 0;
        this.currentUser = src.length > 2 ? toUnsignedInt(src[2]) : 0;
        this.hardwareVersion = src.length > 3 ? String.valueOf(toUnsignedInt(src[3])) : "";
        this.softwareVersion = src.length > 4 ? String.valueOf(toUnsignedInt(src[4])) : "";
        this.historyData1 = src.length > 5 ? toUnsignedInt(src[5]) : 0;
        this.historyData2 = src.length > 6 ? toUnsignedInt(src[6]) : 0;
    }

    public int getBattery() {
        return battery;
    }

    public int getCurrentUser() {
        return currentUser;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public int getHistoryData1() {
        return historyData1;
    }

    public int getHistoryData2() {
        return historyData2;
    }
}
