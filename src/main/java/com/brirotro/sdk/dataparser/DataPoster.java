/*
 * Passes each DeviceDataListener event on to every listener registered in the inherited
 * callbackList, skipping null entries. When the inherited isSync() is true, each listener is
 * called directly on the caller's thread; otherwise a Runnable is posted to the inherited handler.
 * Each delivery is then logged with a prefix built from the device and this poster. Because the
 * class itself implements DeviceDataListener, one instance can be handed to any parser as if it
 * were a single listener.
 */
package com.brirotro.sdk.dataparser;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.common.ble.poster.AbsPoster;
import com.brirotro.sdk.common.utils.log.LogInfo;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.util.Map;

public class DataPoster extends AbsPoster<DeviceDataListener> implements DeviceDataListener {
    public static final String TAG = "DataPoster";

    @Override
    public void onDeviceInfoUpdate(final Device device, final Map<String, Object> data) {
        // The same loop shape is used by every callback below: skip nulls, then deliver inline or
        // post, depending on isSync() at the moment this listener is reached.
        for (final DeviceDataListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            if (isSync()) {
                callback.onDeviceInfoUpdate(device, data);
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", onDeviceInfoUpdate: data = " + GSON.toJson(data));
                continue;
            } else {
                // On the posted path the listener runs later on the handler's thread, so this
                // method returns before any listener has seen the event, and logging happens
                // inside the Runnable.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDeviceInfoUpdate(device, data);
                            LogUtils.d(TAG, LogCommon.getPrefix(device, DataPoster.this) + ", onDeviceInfoUpdate: data = " + GSON.toJson(data));
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onReceiveData(final Device device, final Map<String, Object> data) {
        for (final DeviceDataListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            if (isSync()) {
                callback.onReceiveData(device, data);
                // Uses the detailed LogUtils overload with the Data log type. The first flag is
                // true here and false on the posted path; all other arguments are the same.
                LogUtils.d(true, true, true, TAG, LogInfo.LogType.Data, null, LogCommon.getPrefix(device, this) + ", onReceiveData: " + getPrintString(data));
                continue;
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onReceiveData(device, data);
                            LogUtils.d(false, true, true, TAG, LogInfo.LogType.Data, null, LogCommon.getPrefix(device, DataPoster.this) + ", onReceiveData: " + getPrintString(data));
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onLeadStatusChange(final Device device, final boolean active) {
        for (final DeviceDataListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            if (isSync()) {
                callback.onLeadStatusChange(device, active);
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", onLeadStatusChange: isLeadOn = " + active);
                continue;
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLeadStatusChange(device, active);
                            LogUtils.d(TAG, LogCommon.getPrefix(device, DataPoster.this) + ", onLeadStatusChange: isLeadOn = " + active);
                        }
                    }
                });
            }

        }
    }

    /**
     * Of the two flash-status overloads, this one passes on only an int block count; the one below
     * also carries a long count, a percentage and a remaining time, and each is forwarded to the
     * matching listener overload.
     */
    @Override
    public void onFlashStatusChange(final Device device, final int remainderFlashBlock) {
        for (final DeviceDataListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            if (isSync()) {
                callback.onFlashStatusChange(device, remainderFlashBlock);
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", onFlashStatusChange: remainderFlashBlock = " + remainderFlashBlock);
                continue;
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFlashStatusChange(device, remainderFlashBlock);
                            LogUtils.d(TAG, LogCommon.getPrefix(device, DataPoster.this) + ", onFlashStatusChange: remainderFlashBlock = " + remainderFlashBlock);
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onFlashStatusChange(final Device device, final long remainderFlashBlock, final double per, final long remainTime) {
        for (final DeviceDataListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            if (isSync()) {
                callback.onFlashStatusChange(device, remainderFlashBlock, per, remainTime);
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", onFlashStatusChange: remainderFlashBlock = " + remainderFlashBlock + " percent=" + per);
                continue;
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFlashStatusChange(device, remainderFlashBlock, per, remainTime);
                            LogUtils.d(TAG, LogCommon.getPrefix(device, DataPoster.this) + ", onFlashStatusChange: remainderFlashBlock = " + remainderFlashBlock + " percent=" + per);
                        }
                    }
                });
            }

        }
    }


    @Override
    public void onFlashUploadFinish(final Device device) {
        for (final DeviceDataListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            if (isSync()) {
                callback.onFlashUploadFinish(device);
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", onFlashUploadFinish");
                continue;
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFlashUploadFinish(device);
                            LogUtils.d(TAG, LogCommon.getPrefix(device, DataPoster.this) + ", onFlashUploadFinish");
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onBatteryChange(final Device device, final Map<String, Object> batteryData) {
        for (final DeviceDataListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            if (isSync()) {
                callback.onBatteryChange(device, batteryData);
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", onBatteryChange: data = " + GSON.toJson(batteryData));
                continue;
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onBatteryChange(device, batteryData);
                            LogUtils.d(TAG, LogCommon.getPrefix(device, DataPoster.this) + ", onBatteryChange: data = " + GSON.toJson(batteryData));
                        }
                    }
                });
            }

        }
    }


    @Override
    public void onDataDownloadSummaryInfo(final Device device, final DataSummaryInfo info) {
        for (final DeviceDataListener callback : callbackList) {
            if (callback == null) {
                continue;
            }
            if (isSync()) {
                callback.onDataDownloadSummaryInfo(device, info);
                LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", onDataDownloadSummaryInfo");
                continue;
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDataDownloadSummaryInfo(device, info);
                            LogUtils.d(TAG, LogCommon.getPrefix(device, DataPoster.this) + ", onDataDownloadSummaryInfo");
                        }
                    }
                });
            }

        }
    }

    /**
     * Builds the log text for onReceiveData. When the map's "data" entry is a SampleData, it gives
     * the sample's time, its flash flag and toFileString(); any other map is logged as JSON.
     */
    private String getPrintString(Map<String, Object> data) {
        Object dataEntry = data.get("data");
        if (dataEntry instanceof SampleData) {
            SampleData sampleData = (SampleData) dataEntry;
            return "data.time = " + sampleData.getTime() + ", flash = " + sampleData.isFlash() + ", data = " + sampleData.toFileString();
        }
        return GSON.toJson(data);

    }

}
