/*
 * Builds the command payload for reading or writing the SpO2 alarm limits. The command id is
 * always 128. The option field selects the request. The default of 0 asks the device for its
 * current limits. The constructor that takes an alarm sets option to 1, and encodeCmdBytes then
 * sends those limits.
 */
package com.pridevan.plugin.ble.data.po;

import com.pridevan.plugin.ble.data.BTDeviceSyncSetting;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class AHSpO2AlarmSetting extends BTDeviceSyncSetting {

    private AHSpO2Alarm alarm;
    private int option = 0;

    public AHSpO2AlarmSetting() {
    }

    public AHSpO2AlarmSetting(AHSpO2Alarm alarm) {
        this.option = 1;
        this.alarm = alarm;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // without an alarm to write, request the current alarm settings
        if (this.option == 0 || this.alarm == null) {
            return new byte[]{1};
        }
        if (this.alarm == null) {
            return null;
        }
        // The buffer has room for 20 bytes, but only five are written. The copy at the end trims
        // the result to the position, so the payload is {2, maxSpo2, minSpo2, maxPulseRate,
        // minPulseRate}.
        ByteBuffer allocate = ByteBuffer.allocate(20);
        allocate.put((byte) 2);
        // The byte casts keep only the low eight bits, so a limit of 256 would be sent as 0.
        allocate.put((byte) this.alarm.getMaxSpo2());
        allocate.put((byte) this.alarm.getMinSpo2());
        allocate.put((byte) this.alarm.getMaxPulseRate());
        allocate.put((byte) this.alarm.getMinPulseRate());
        return Arrays.copyOf(allocate.array(), allocate.position());
    }

    public AHSpO2Alarm getAlarm() {
        return this.alarm;
    }

    @Override
    public int getCmd() {
        // Also stores the id in the inherited cmd field as a side effect, so cmd is only set once
        // this getter has been called.
        this.cmd = 128;
        return 128;
    }

    public int getOption() {
        return this.option;
    }

    public void setAlarm(AHSpO2Alarm alarm) {
        this.alarm = alarm;
    }

    public void setOption(int option) {
        this.option = option;
    }

    @Override
    public String toString() {
        return "AHSpO2AlarmSetting{option=" + this.option + ", alarm=" + this.alarm + '}';
    }
}
