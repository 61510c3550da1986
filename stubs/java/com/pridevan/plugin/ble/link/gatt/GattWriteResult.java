/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.link.gatt;

/**
 * One written packet of a command: which of how many, and the key of the pushed setting it
 * carries (none for the protocol's own commands). The protocols name the members two ways.
 */
public class GattWriteResult {
    private final String key;
    private final int index;
    private final int count;

    public GattWriteResult(String key, int index, int count) {
        this.key = key;
        this.index = index;
        this.count = count;
    }

    public boolean isSettingCmd() {
        return key != null;
    }

    public boolean isPushCommand() {
        return key != null;
    }

    public int getWrittenPackets() {
        return index;
    }

    public int getPacketIndex() {
        return index;
    }

    public int getTotalPackets() {
        return count;
    }

    public int getPacketCount() {
        return count;
    }

    public String getMsgKey() {
        return key;
    }

    public String getSettingKey() {
        return key;
    }
}
