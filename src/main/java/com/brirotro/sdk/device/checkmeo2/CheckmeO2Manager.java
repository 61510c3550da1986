/*
 * Thin facade over the Checkme O2 device master obtained from DeviceHub: each setter hands its
 * value unchanged to the matching master setter, covering the device-info and realtime waveform
 * intervals and the flags for regular battery and history reads.
 */
package com.brirotro.sdk.device.checkmeo2;

import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_Checkme_O2;
import com.brirotro.sdk.model.Device;

public class CheckmeO2Manager implements ICheckmeO2 {

    private Device mDevice;
    DeviceMaster_Checkme_O2 deviceMaster_checkme_o2;

    /**
     * Unlike the C208S and MightySat managers there is no model check, so a device whose master is
     * another type fails here with ClassCastException.
     */
    public CheckmeO2Manager(Device d) {
        mDevice = d;
        deviceMaster_checkme_o2 = (DeviceMaster_Checkme_O2) DeviceHub.getInstance().getDeviceMaster(mDevice);

    }

    public void setDeviceInfoInterval(long intervalSecond) {
        deviceMaster_checkme_o2.setDeviceInfoSyncInterval(intervalSecond);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void setFileSyncInterval(long intervalSecond) {
        // Sets the same device-info sync interval as setDeviceInfoInterval; there is no separate
        // file-sync setting behind it.
        setDeviceInfoInterval(intervalSecond);
    }

    public void setRealtimeDataInterval(long intervalSecond) {
        deviceMaster_checkme_o2.setRTSWaveFormDataInterval(intervalSecond);
    }


    @Override
    public void setWhetherAllowRegularReadBattery(boolean whetherAllowRegularReadBattery) {
        deviceMaster_checkme_o2.setWhetherAllowRegularReadBattery(whetherAllowRegularReadBattery);
    }


    @Override
    public void setWhetherAllowRegularReadHistoryData(boolean whetherAllowRegularReadHistoryData) {
        deviceMaster_checkme_o2.setWhetherAllowRegularReadHistoryData(whetherAllowRegularReadHistoryData);
    }
}
