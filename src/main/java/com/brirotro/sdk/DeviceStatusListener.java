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
    default void onFlashUploadFinish(Device device) {
    }

    /**
     * Data download summary info
     */
    default void onDataDownloadSummaryInfo(Device device,
                              DataSummaryInfo dataSummaryInfo) {
    }

    /**
     * Device information update
     *
     * @param data device info
     */
    default void onDeviceInfoUpdate(Device device, Map<String, Object> data) {
    }

    /**
     * Device lead status change
     */
    default void onLeadStatusChange(Device device, boolean connect) {
    }

    /**
     * Device battery change
     */
    default void onBatteryChange(Device device, Map<String, Object> newValue) {
    }

    /**
     * This form reports an integer percent.
     */
    default void onFlashStatusChange(Device device, int percent) {
    }

    /**
     * This form adds a fractional percent, the flash begin time and the update time.
     */
    default void onFlashStatusChange(Device device, long flashBeganTime, double percent, long updateTime) {
    }
}
