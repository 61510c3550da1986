/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.bpm;

/**
 * The cuff's configuration items; the value is the config type byte of a 0xD9 reply.
 */
public enum AHBpmConfig {
    Unknown(0), StatusSync(1), TimeSync(2), VoiceControl(3), SystemTime(4), StartMeasuring(5), StopMeasuring(6),
    CancelVoicePrompt(7), OnlineCheck(8), PowerOff(9), SwitchUser(10), GetSn(11), Response(12);

    private final int value;

    AHBpmConfig(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AHBpmConfig getConfig(int value) {
        for (AHBpmConfig config : values()) {
            if (config.value == value) {
                return config;
            }
        }
        return Unknown;
    }
}
