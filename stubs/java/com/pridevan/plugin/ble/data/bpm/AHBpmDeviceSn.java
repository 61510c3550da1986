/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.bpm;

import com.pridevan.plugin.ble.data.IDeviceData;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The cuff's serial number (0xD6): command, then the number as ASCII.
 */
public class AHBpmDeviceSn extends IDeviceData {
    private final String sn;

    public AHBpmDeviceSn(byte[] src) {
        this.srcData = src;
        this.cmd = toUnsignedInt(src[0]);
        this.sn = new String(Arrays.copyOfRange(src, 1, src.length), StandardCharsets.US_ASCII).trim();
    }

    public String getSn() {
        return sn;
    }
}
