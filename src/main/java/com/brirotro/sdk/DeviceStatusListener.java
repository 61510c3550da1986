package com.brirotro.sdk;

import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.model.Device;

import java.util.Map;

/**
 * Device status changes listener.
 */
public interface DeviceStatusListener {

    /**
     * Flash 数据上报完成回调
     */
    void onFlashUploadFinish(Device device);

    /**
     * Data download summary info
     */
    void onDataDownloadSummaryInfo(Device device,
                              DataSummaryInfo dataSummaryInfo);

    /**
     * Device information update
     *
     * @param data device info
     */
    void onDeviceInfoUpdate(Device device, Map<String, Object> data);

    /**
     * Device lead status change
     */
    void onLeadStatusChange(Device device, boolean connect);

    /**
     * Device battery change
     */
    void onBatteryChange(Device device, Map<String, Object> newValue);

    /**
     * This form reports an integer percent.
     */
    void onFlashStatusChange(Device device, int percent);

    /**
     * This form adds a fractional percent, the flash begin time and the update time.
     */
    void onFlashStatusChange(Device device, long flashBeganTime, double percent, long updateTime);
}
