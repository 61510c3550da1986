/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.temp;

import com.pridevan.plugin.ble.data.BTDeviceSyncSetting;
import com.pridevan.plugin.ble.device.protocol.mombo.Checksum;

import java.io.ByteArrayOutputStream;

/**
 * A command to the thermometer, as the packet AojPacket reads: 0xAA, type 0x01, command, payload
 * length, payload (the mode for ConfigMode), checksum.
 */
public class AHTempSetting extends BTDeviceSyncSetting {
    private final AHTempCmd tempCmd;
    private AHTempMode mode;

    public AHTempSetting(AHTempCmd tempCmd) {
        this.tempCmd = tempCmd;
        this.cmd = tempCmd.getCmd();
    }

    public void setMode(AHTempMode mode) {
        this.mode = mode;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xAA);
        out.write(0x01);
        out.write(tempCmd.getCmd());
        if (tempCmd == AHTempCmd.ConfigMode && mode != null) {
            out.write(1);
            out.write(mode.getValue());
        } else {
            out.write(0);
        }
        byte[] bytes = out.toByteArray();
        out.write(Checksum.compute(bytes, bytes.length));
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return "AHTempSetting{" + tempCmd + ", mode=" + mode + "}";
    }
}
