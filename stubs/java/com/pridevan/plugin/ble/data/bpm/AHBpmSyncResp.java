/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.bpm;

import com.pridevan.plugin.ble.data.IDeviceData;

/**
 * The cuff's answer to a history request (0xD7): command, number of stored measurements.
 */
public class AHBpmSyncResp extends IDeviceData {
    private final int countOfData;

    public AHBpmSyncResp(byte[] src) {
        this.srcData = src;
        this.cmd = toUnsignedInt(src[0]);
        this.countOfData = src.length > 1 ? toUnsignedInt(src[1]) : 0;
    }

    public int getCountOfData() {
        return countOfData;
    }
}
