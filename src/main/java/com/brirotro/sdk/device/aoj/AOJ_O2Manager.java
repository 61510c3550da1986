/*
 * Wraps one AOJ pulse oximeter. The constructor rejects non-AOJ_O2 devices and looks up the
 * matching master from DeviceHub. The alarm-threshold read and write, and disconnect, forward to
 * that master with the caller's callback.
 */
package com.brirotro.sdk.device.aoj;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.aoj.DeviceMaster_AOJ_O2;
import com.brirotro.sdk.device.IManager;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;

import java.util.Map;

public class AOJ_O2Manager implements IManager {

    Device mDevice;

    DeviceMaster_AOJ_O2 master;

    public AOJ_O2Manager(Device device) {
        mDevice = device;
        DeviceModel model = mDevice.getModel();
        // The model check runs before the cast, so a wrong device type throws here with a readable
        // message.
        if(model != DeviceModel.AOJ_O2){
            throw new RuntimeException("not a aoj O2 device");
        }
        master = (DeviceMaster_AOJ_O2) DeviceHub.getInstance()
                .getDeviceMaster(mDevice);
    }


    @Override
    public void init(Callback callback, Map... args) {
        IManager.super.init(callback, args);
    }

    @Override
    public void initProfile(Callback callback, Map... args) {
        IManager.super.initProfile(callback, args);
    }

    @Override
    public void destroy() {
        IManager.super.destroy();
    }

    public void disconnect() {
        master.disconnect();
    }

    /**
     * 查询血氧报警值（阈值）
     */
    public void readSpO2AlarmValue(Callback callback) {
        // The threshold values come back through the callback, not as a return value.
        master.readSpO2AlarmValue(callback);
    }

    /**
     * 设置血氧阈值
     * @param lowOxi 血氧监测（低值）
     * @param highHr 脉率报警（高值）
     * @param lowHr 脉率报警（低值）
     */
    public void setSpO2AlarmValue(int lowOxi,int highHr,int lowHr,Callback callBack) {
        // The three values are passed in the order lowOxi, highHr, lowHr, with no range check in
        // this class.
        master.setSpO2AlarmValue(lowOxi,highHr, lowHr, callBack);
    }

}
