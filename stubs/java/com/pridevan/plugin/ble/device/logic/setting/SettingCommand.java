/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.device.logic.setting;

/**
 * A setting on its way to a device: its command number, its encoded bytes and the key its result
 * is reported under. The protocols name the members two ways (getCmd/getCommandId,
 * getCmdBytes/getData, getMsgKey/getKey).
 */
public class SettingCommand {
    private final int cmd;
    private final byte[] bytes;
    private final String key;

    public SettingCommand(int cmd, byte[] bytes, String key) {
        this.cmd = cmd;
        this.bytes = bytes;
        this.key = key;
    }

    public int getCmd() {
        return cmd;
    }

    public int getCommandId() {
        return cmd;
    }

    public byte[] getCmdBytes() {
        return bytes;
    }

    public byte[] getData() {
        return bytes;
    }

    public String getMsgKey() {
        return key;
    }

    public String getKey() {
        return key;
    }
}
