package com.brirotro.sdk.base.ihealth.hs2s;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.ihealth.VViHealthCmdInstance;
import com.brirotro.sdk.model.Device;

import java.util.Set;

/**
 * Weight scale measurement tool class.
 *
 * 体重秤测量工具类。
 */
public class VVScaleMeasure {

    private VVScaleMeasure() {}

    /**
     * Holder idiom: INSTANCE is created once, on the first getInstance() call. Class
     * initialization makes this thread safe without locking.
     */
    private static class SingletonHolder {

        private static final VVScaleMeasure INSTANCE = new VVScaleMeasure();

        static VVScaleMeasure getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns single instance.
     *
     * 获得单例。
     */
    public static VVScaleMeasure getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Manually upload data to cloud.
     *
     * 手动上传数据至云端。
     * @param scale iHealth HS2S体重称
     */
    public void sendDataToCloud(Device scale) {
        // Every method here looks up the master for the device and casts it. The device must be
        // registered in DeviceHub with an HS2S master, or the cast throws ClassCastException.
        DeviceMaster_HS2S deviceMaster_HS2S =
                (DeviceMaster_HS2S)DeviceHub.getInstance().getDeviceMaster(scale);
        deviceMaster_HS2S.sendDataToCloud();
    }

    /**
     * Set whether to upload the weight scale history data.
     *
     * 设置是否上传体重秤历史数据。
     *
     * @param scale iHealth HS2S体重称
     * @param needToUpload true: need to upload;
     *                     false: do not upload.
     */
    public void setNeedNotifyToUpload(Device scale, boolean needToUpload) {
        DeviceMaster_HS2S deviceMaster_HS2S =
                (DeviceMaster_HS2S)DeviceHub.getInstance().getDeviceMaster(scale);
        deviceMaster_HS2S.setNeedNotifyToUpload(needToUpload);
    }

    /**
     * Scheme and method of setting upload data.
     *
     * 设置上传数据的方案和方式。
     *
     * @param scale iHealth HS2S体重称
     * @param fields the fields of the upload data
     */
    public void setUploadFields(Device scale, Set<String> fields) {
        DeviceMaster_HS2S deviceMaster_HS2S =
                (DeviceMaster_HS2S)DeviceHub.getInstance().getDeviceMaster(scale);
        deviceMaster_HS2S.setUploadFields(fields);
    }

    /**
     * Send iHealth command.
     *
     * 发送iHealth命令。
     * @param cmd iHealth命令
     * @param callback iHealth命令状态回调
     */
    public void sendiHealthScaleCommand(VViHealthCmdInstance cmd, Callback callback) {
        // cmd.device selects the master, so cmd must carry the scale it is meant for.
        DeviceMaster_HS2S deviceMaster_HS2S =
                (DeviceMaster_HS2S)DeviceHub.getInstance().getDeviceMaster(cmd.device);
        deviceMaster_HS2S.sendiHealthScaleCommand(cmd,callback);
    }
}
