/*
 * Declares the commands a BP5S cuff manager must offer, each naming the target Device and a
 * Callback for its outcome: device info, battery and history reads, offline-detection and unit
 * settings, measurement start and stop, and history deletion and counting.
 */
package com.brirotro.sdk.device.bp5s;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.model.Device;

/**
 * The BP5S cuff's commands.
 */
public interface IVVBP5SManager {

    void readDeviceInfo(Device device, Callback callback);

    void readDeviceBattery(Device device, Callback callback);

    void readHistory(Device device, Callback callback, boolean isDeleteHistory);

    void setOfflineDetector(Device device, boolean isOffline, Callback callback);

    void setUnit(Device device, BP5SManager.UnitName name, Callback callback);

    void startMeasure(Device device, Callback callback);

    void stopMeasure(Device device, Callback callback);

    void deleteAllHistoryData(Device device, Callback callback);

    void getOfflineDataNum(Device device, Callback callback);
}
