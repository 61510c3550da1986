/*
 * Raw command replies go to the pending command's parseResponse. handleRealTimeData turns a parsed
 * reading map into a VitalData record, decides whether to store it, and passes a copy to the
 * listener. Storage is limited in two ways: a run of invalid SpO2 readings stops being stored
 * after three, and with a short polling interval only every Nth reading is saved. invalidCount and
 * combineUploadDataCountTag carry this state between calls.
 */
package com.brirotro.sdk.base.handler;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.DeviceMaster_Checkme_O2;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.checkmeo2.ReceiveDataParser_CheckmeO2;
import com.brirotro.sdk.device.vv330.config.DeviceSetup;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.DeviceInfoGsonUtils;
import com.brirotro.sdk.utils.MapUtils;

import java.util.HashMap;
import java.util.Map;

public class CheckmeO2_VitalBleManager implements DataReceiveHandler {
    public static final String TAG = "CheckmeO2_VitalBleManager";
    private Device mDevice;
    private DeviceDataListener mListener;
    /**
     * Number of back-to-back readings whose spo2 is missing (-1) or 0; reset by the first valid
     * reading and by resetState.
     */
    private int invalidCount = 0;//spo2连续3次值无效就不存
    /**
     * Readings counted since the last throttled save. It is cleared after each such save and by
     * resetData and onDestroy, but not by resetState.
     */
    private int combineUploadDataCountTag = 0;
    ReceiveDataParser_CheckmeO2 receiveDataParser;

    public CheckmeO2_VitalBleManager(Device device, DeviceDataListener listener) {
        mDevice = device;
        mListener = listener;
        receiveDataParser = new ReceiveDataParser_CheckmeO2(device, listener);
    }

    @Override
    public void handleDataReceived(DeviceMaster master, RealCommand realCommand, byte[] value) {
        if (value != null && value.length > 0 && realCommand != null) {
            realCommand.parseResponse(value);
        }
    }

    public void resetData() {
        this.combineUploadDataCountTag = 0;
    }

    /**
     * The map must hold leadOnCheckMe as an Integer and time as a Long; a missing or differently
     * typed value makes the casts below throw. threadInterval must be in the same unit as
     * DEFAULT_RTS_INTERVAL.
     */
    public void handleRealTimeData(long threadInterval, Map<String, Object> map) {
        //拷贝一份，以免影响原始数据
        Map msg = new HashMap();
        msg.putAll(map);

        int leadOn = (int) msg.get(CheckmeO2Constants.DataKeys.leadOnCheckMe);
        //产生SampleData用于全局通知
        VitalData vitalData = new VitalData();
        vitalData.deviceId = mDevice.getId();
        vitalData.deviceID = mDevice.getId();
        vitalData.deviceModel = DeviceModel.Checkme_O2;
        vitalData.putData(CheckmeO2Constants.DataKeys.deviceType, DeviceModel.Checkme_O2.name());
        vitalData.deviceName = mDevice.getName();
        vitalData.deviceSN = mDevice.getSn();

        vitalData.setTime((long) msg.get(DataType.DataKey.time));
        vitalData.putData(DataType.DataKey.time, msg.get(DataType.DataKey.time));
        vitalData.putData(DataType.DataKey.receiveTime, msg.get(DataType.DataKey.time));
        vitalData.putData(DataType.DataKey.recordTime, msg.get(DataType.DataKey.time));
        vitalData.putData(DataType.DataKey.flash, false);
        vitalData.putData(DataType.DataKey.rssi,mDevice.getRssi());
        vitalData.putData(DataType.DataKey.deviceInfo, DeviceInfoGsonUtils.filterMapToJson(mDevice.getExtras()));
        // Extras are copied from the caller's map, so they keep leadOnCheckMe rather than the
        // renamed leadOn key.
        Map<String, Object> extrasMap = new HashMap<>();
        extrasMap.putAll(map);
        vitalData.addExtras(extrasMap);
        SampleData sampleData = new SampleData(vitalData);

        Integer spo2 = MapUtils.parserMapValue(map, CheckmeO2Constants.DataKeys.spo2, Integer.class, -1);
        // Example: spo2 values 0, 0, 0, 0, 97 store the first three, skip the fourth, then store
        // 97 and reset the run. A reading chosen for storage still passes through the interval
        // throttle in dataSaveToDB.
        if (spo2 == -1 || spo2 == 0) {
            if (invalidCount < 3) {//连续无效值最多保存3次
                invalidCount++;
                dataSaveToDB(threadInterval, vitalData);
            }
        } else {
            invalidCount = 0;//有一次有效数据，无效的值清零
            dataSaveToDB(threadInterval, vitalData);
        }

        msg.remove(CheckmeO2Constants.DataKeys.leadOnCheckMe);
        msg.put(DataType.DataKey.leadOn, leadOn);

        if (mListener != null) {
            // The listener gets every reading, including those skipped for storage.
            msg.put("data", sampleData);
            mListener.onReceiveData(mDevice, msg);
        }
    }

    /**
     * With pulse wave enabled, every call posts a save. Otherwise, when threadInterval is below
     * DEFAULT_RTS_INTERVAL, a save happens once every DEFAULT_RTS_INTERVAL / threadInterval calls,
     * using integer division. If that ratio were 4, calls 1 to 3 only count and call 4 saves and
     * resets the counter. A threadInterval of 0 reaches the division and throws
     * ArithmeticException.
     */
    private void dataSaveToDB(long threadInterval, VitalData vitalData) {
        if (DeviceSetup.getInstance().isPulsewaveEnable()) {
            DatabaseManager.postDataSaveEvent(vitalData);
        } else {
            if (threadInterval < DeviceMaster_Checkme_O2.DEFAULT_RTS_INTERVAL) {
                long intervalTagCount = DeviceMaster_Checkme_O2.DEFAULT_RTS_INTERVAL / threadInterval;
                this.combineUploadDataCountTag++;
                if (this.combineUploadDataCountTag >= intervalTagCount) {
                    LogUtils.e(TAG, "======dataSaveToDB dataSize=" + this.combineUploadDataCountTag + " intervalCount=" + intervalTagCount + " ========", new Object[]{});
                    DatabaseManager.postDataSaveEvent(vitalData);
                    this.combineUploadDataCountTag = 0;
                }
            } else {
                DatabaseManager.postDataSaveEvent(vitalData);
            }
        }
    }

    @Override
    public void resetState() {
        receiveDataParser.resetRuntimeParameters();
        invalidCount = 0;
    }

    @Override
    public void onDestroy() {
        combineUploadDataCountTag = 0;
        receiveDataParser.destroy();
    }
}
