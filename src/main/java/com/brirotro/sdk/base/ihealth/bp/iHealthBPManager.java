package com.brirotro.sdk.base.ihealth.bp;

import com.brirotro.sdk.Callback;

/**
 * Operations on an iHealth blood pressure monitor. Every method takes its own Callback for the
 * outcome of that one request, so pass a separate callback for each call.
 */
public interface iHealthBPManager {

    /**
     * Read device information.
     *
     * 读取设备信息。
     */
    void readDeviceInfo(final Callback callback);

    /**
     * Get the battery information of device.
     *
     * 获取设备电池信息。
     */
    void getBattery(final Callback callback);

    /**
     * Gets the state of the device.
     *
     * 读取设备状态。
     */
    void getStatusOfDisplay(final Callback callback);

    /**
     * Set up the state of the device.
     *
     * 设置设备状态。
     *
     * @param keys the device display state
     * @param message the measuring state
     */
    void setStatusOfDisplay(boolean keys, boolean message, final Callback callback);

    /**
     * Get the historical amount of offline data.
     *
     * 读取离线数据数量。
     */
    void getHistoryNum(final Callback callback);

    /**
     * Get the historical data.
     *
     * 读取离线数据。
     */
    void getHistoryData(final Callback callback);

    /**
     * Clean up historical offline data.
     * <p>
     * 清除历史离线数据。
     */
    void clearHistoryData(final Callback callback);
}
