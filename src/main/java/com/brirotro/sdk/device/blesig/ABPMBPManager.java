/*
 * Controls one ABPM (ambulatory) blood-pressure device through its master from DeviceHub. Unlike
 * the AOJ managers, it does not implement IManager. Methods that send a device command with a
 * callback are synchronized on this manager, so two threads cannot issue them at once through the
 * same instance. The settings getter, the listener setter and the acceleration-upload flag methods
 * are not synchronized.
 */
package com.brirotro.sdk.device.blesig;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.bp.ABPMSettingsBean;
import com.brirotro.sdk.base.bp.DeviceMaster_ABPM_BP;
import com.brirotro.sdk.base.bp.OnABPMSettingsListener;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;

public class ABPMBPManager {

    Device mDevice;

    DeviceMaster_ABPM_BP deviceMasterAbpmBp;

    public ABPMBPManager(Device device) {
        mDevice = device;

        // Checks the model before the cast, so non-ABPM devices fail with this message.
        if (mDevice.getModel() != DeviceModel.ABPM) {
            throw new RuntimeException("not a ABPM BP device");
        }

        deviceMasterAbpmBp = (DeviceMaster_ABPM_BP) DeviceHub.getInstance()
                .getDeviceMaster(mDevice);
    }


    /**
     * 读取ABPM配置信息
     *
     * @return ABPMSettingsBean
     */
    public ABPMSettingsBean getSettings() {
        // Returns whatever bean the master currently holds; this class keeps no copy of its own.
        return deviceMasterAbpmBp.getABPMSettings();
    }


    /**
     * 设置自定义的配置
     */
    public synchronized void setSettings(ABPMSettingsBean mSettings) {
        // Hands the bean to the master unchanged.
        deviceMasterAbpmBp.setCustomABPMSettings(mSettings);
    }

    /**
     * 设置配置监听
     */
    public void setOnSettingsListener(
            OnABPMSettingsListener responseListener) {
        // Registers the listener on the master; this class keeps no reference to it.
        deviceMasterAbpmBp.setABPMSettingsListener(responseListener);
    }

    /**
     * 设置时间
     *
     * @param start 开测时间
     * @param end   结束时间
     */
    public synchronized void setStartEndTime(long start, long end, Callback cb) {
        // Takes long start and end values. setABPMStartTime below takes ints; both pass their
        // values through unchanged.
        deviceMasterAbpmBp.setABPMStartEndTime(start, end, cb);
    }

    /**
     * 读取ABPM设备上的 显示（血压显示）
     */
    public synchronized void readABPMDisplay(Callback cb) {
        deviceMasterAbpmBp.readABPMDisplay(cb);
    }

    /**
     * 设置显示
     *
     * @param isDisplay true：打开显示，false：关闭显示
     */
    public synchronized void setABPMDisplay(boolean isDisplay, Callback cb) {
        deviceMasterAbpmBp.setABPMDisplay(isDisplay, cb);
    }

    /**
     * 直接设置时间
     */
    public synchronized void setABPMStartTime(int startMin, int endMin, Callback cb) {
        // Forwards the int start and end values as given, without validation.
        deviceMasterAbpmBp.setABPMStartTime(startMin, endMin, cb);
    }

    /**
     * 设置间隔
     */
    public synchronized void setABPMInterval(int day, int night, Callback cb) {
        // The day and night intervals go to the master unchanged.
        deviceMasterAbpmBp.setABPMInterval(day, night, cb);
    }

    /**
     * 设置睡眠模式
     */
    public synchronized void setSleepMode(boolean enable, Callback cb) {
        deviceMasterAbpmBp.setABPMSleepMode(enable, cb);
    }

    /**
     * 设置是否允许 上传 加速度数据
     */
    public void setAllowAccDataUpload(boolean enable) {
        // Takes no callback. The flag lives in the master and is read back by
        // isAllowAccDataUpload.
        deviceMasterAbpmBp.setAllowAccDataUpload(enable);

    }

    public boolean isAllowAccDataUpload() {
        return deviceMasterAbpmBp.isAllowAccDataUpload();
    }

}
