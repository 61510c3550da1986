/*
 * Manages one AOJ thermometer: it reads device info and history, deletes history, starts a
 * measurement, syncs time and sets the measure mode. The Mode enum turns the typed modes into the
 * int codes that the master expects.
 */
package com.brirotro.sdk.device.aoj;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.aoj.DeviceMaster_AOJ_Temp;
import com.brirotro.sdk.device.IManager;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;

import java.util.Map;

/**
 * Every device call goes through the master obtained at construction. init, initProfile and
 * destroy are the IManager defaults.
 */
public class AOJ_TempManager implements IManager {

    /**
     * @see DeviceMaster_AOJ_Temp#setTempMeasureMode(int, Callback)
     */
    public enum Mode{
        Unknown(0x00),      //未知
        Adult(0x01),        //成人
        Children(0x02),     //儿童
        Ear(0x03),          //耳温
        Material(0x04);     //物料

        /**
         * The integer code sent to the device, from Unknown (0x00) to Material (0x04).
         */
        private int mode;

        Mode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }
    }


    /**
     * Package-private and set once in the constructor. The master is never replaced afterwards.
     */
    Device mDevice;

    DeviceMaster_AOJ_Temp master;

    public AOJ_TempManager(Device device) {
        mDevice = device;
        DeviceModel model = mDevice.getModel();
        // Checked before the cast, so only AOJ_TEMP devices reach the DeviceMaster_AOJ_Temp cast.
        if(model != DeviceModel.AOJ_TEMP){
            throw new RuntimeException("not a aoj temp device");
        }
        master = (DeviceMaster_AOJ_Temp) DeviceHub.getInstance()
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

    /**
     * Forwards to the master; this manager keeps no connection state of its own.
     */
    public void disconnect() {
        master.disconnect();
    }

    /**
     * 查询设备 信息
     */
    public void queryTempDeviceInfo(Callback callback) {
        master.queryTempDeviceInfo(callback);
    }

    /**
     * 查询历史数据
     */
    public void readHistoryTempData(Callback callback) {
        master.readHistoryTempData(callback);
    }


    /**
     * 删除历史数据
     */
    public void deleteAllTempData(Callback callback) {
        master.deleteAllTempData(callback);
    }

    /**
     * 开始测量
     */
    public void startTempMeasuring(Callback callback) {
        master.startTempMeasuring(callback);
    }

    /**
     * 同步设备时间
     */
    public void syncTempDeviceTime(Callback callback) {
        master.syncTempDeviceTime(callback);
    }

    /**
     * 设置测量模式
     */
    public void setTempMeasureMode(Mode mode, Callback callback) {
        // Sends the enum's code, for example Ear gives 3. A null mode throws NullPointerException
        // before the master is called.
        master.setTempMeasureMode(mode.getMode(), callback);
    }

}
