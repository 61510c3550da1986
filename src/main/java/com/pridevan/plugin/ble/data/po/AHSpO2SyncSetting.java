/*
 * Encodes a one-byte command that turns a device data feed on or off. Both the payload byte and
 * the command id come from the same GattCharacteristic constant, chosen by the enable flag.
 */
package com.pridevan.plugin.ble.data.po;

import com.pridevan.plugin.ble.data.BTDeviceSyncSetting;
import com.pridevan.plugin.ble.link.gatt.GattCharacteristic;

public class AHSpO2SyncSetting extends BTDeviceSyncSetting {

    private boolean enable;

    public AHSpO2SyncSetting(boolean enable) {
        this.enable = enable;
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (this.enable) {
            // The int value is cast to a byte, so only its low eight bits are sent.
            return new byte[]{(byte) GattCharacteristic.EnableCharacteristic.getValue()};
        }
        return new byte[]{(byte) GattCharacteristic.DisableCharacteristic.getValue()};
    }

    @Override
    public int getCmd() {
        // Returns the full int value of the constant. The payload above holds its truncated byte
        // form, and the two match only for values from 0 to 127.
        return (this.enable ? GattCharacteristic.EnableCharacteristic : GattCharacteristic.DisableCharacteristic).getValue();
    }

    public boolean isEnable() {
        return this.enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "AHSpO2SyncSetting{,enable=" + this.enable + '}';
    }
}
