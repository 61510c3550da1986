/*
 * Handles the data and alarm commands of an AOJ pulse oximeter. onDataParse routes each parsed
 * device record by its type: SpO2 readings become VitalData samples that go to the delegate and
 * the database, plethysmogram records refresh the battery level kept in the device extras, and
 * alarm records are cached. Later SpO2 samples read that battery value back from the extras, and
 * once an alarm record has arrived they also carry its threshold keys. Alarm reads and writes are
 * queued as commands on the inherited dispatcher, and readyDevice queues an alarm read after the
 * base readiness steps.
 */
package com.brirotro.sdk.base.aoj;

import android.content.Context;
import android.text.TextUtils;

import com.pridevan.plugin.ble.data.IDeviceData;
import com.pridevan.plugin.ble.data.po.AHPlethysmogram;
import com.pridevan.plugin.ble.data.po.AHSpO2;
import com.pridevan.plugin.ble.data.po.AHSpO2Alarm;
import com.pridevan.plugin.ble.data.po.AHSpO2AlarmSetting;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.device.aoj.AOJConstants;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.DeviceInfoGsonUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.util.HashMap;
import java.util.Map;

public class DeviceMaster_AOJ_O2 extends DeviceMaster_AOJ {
    private static final String TAG = "DeviceMaster_AOJ_O2";

    /**
     * Last alarm record received. It stays null until the device answers an alarm read, and while
     * it is null, samples carry no threshold keys.
     */
    private AHSpO2Alarm mAHSpO2Alarm;
    /**
     * Last battery level from a plethysmogram record, clamped to 0..100 and mirrored into the
     * device extras under "batteryLevel".
     */
    private int battery = 0;
    private int invalidCount = 0; //连续的无效数据只保存前3次，之后忽略

    public DeviceMaster_AOJ_O2(Context context, DeviceHub deviceManager, Device device) {
        super(context, deviceManager, device);
    }

    //大于100的血氧值视为无效，记为0
    private void onDataParseO2(AHSpO2 spO2) {
        // The corrected value is kept here only for the save decision at the end of the method;
        // the map below gets the same value through its own test.
        int spo2;
        if (spO2.getValue() > 100) {
            spo2 = 0;
        } else {
            spo2 = spO2.getValue();
        }

        Map<String, Object> data = new HashMap<>();
        data.put(CheckmeO2Constants.DataKeys.pi, spO2.getPi());
        // The clock is read once so that the sample's time and its first receiveTime match.
        data.put(DataType.DataKey.time, System.currentTimeMillis());
        if (spO2.getValue() > 100) {
            data.put(CheckmeO2Constants.DataKeys.spo2, 0);
        } else {

            data.put(CheckmeO2Constants.DataKeys.spo2, spO2.getValue());
        }

        data.put(CheckmeO2Constants.DataKeys.pr, spO2.getPulseRate());

        // The battery comes from the extras that the plethysmogram branch of onDataParse fills.
        // The value is -1 until such a record arrives, and values above 100 are capped, so 105 is
        // stored as 100.
        if (mDevice != null && mDevice.getExtraInfo("batteryLevel") != null) {
            Object batteryLevel = mDevice.getExtraInfo("batteryLevel");
            if ((Integer) mDevice.getExtraInfo("batteryLevel") > 100) {
                batteryLevel = 100;
            }
            data.put(DataType.DataKey.battery, batteryLevel);
        } else {
            data.put(DataType.DataKey.battery, -1);
        }

        VitalData vitalData = new VitalData();
        vitalData.deviceID = mDevice.getId();
        vitalData.deviceId = mDevice.getId();
        vitalData.deviceModel = DeviceModel.AOJ_O2;
        vitalData.putData(DataType.DataKey.deviceType, getDeviceType());
        vitalData.deviceName = mDevice.getName();
        vitalData.deviceSN = TextUtils.isEmpty(mDevice.getSn()) ? "N/A" : mDevice.getSn();

        vitalData.setTime((Long) data.get(DataType.DataKey.time));
        vitalData.putData(DataType.DataKey.time, (Long) data.get(DataType.DataKey.time));
        vitalData.putData(DataType.DataKey.receiveTime, (Long) data.get(DataType.DataKey.time));
        vitalData.putData(DataType.DataKey.flash, false);
        // Overwrites the receiveTime put on the line above with a fresh clock reading, so the
        // stored receiveTime can be a few milliseconds later than time.
        vitalData.putData(DataType.DataKey.receiveTime, System.currentTimeMillis());
        vitalData.putData(DataType.DataKey.deviceInfo, DeviceInfoGsonUtils.filterMapToJson(mDevice.getExtras()));
        // Threshold keys are added only after an alarm record has been cached by onDataParse.
        if (mAHSpO2Alarm != null) {
            vitalData.putData(AOJConstants.DataKeys.HRLowThr, mAHSpO2Alarm.getMinPulseRate());
            vitalData.putData(AOJConstants.DataKeys.HRHighThr, mAHSpO2Alarm.getMaxPulseRate());
            vitalData.putData(AOJConstants.DataKeys.CurOxiThr, mAHSpO2Alarm.getMinSpo2());
        }

        // Merges pi, spo2, pr, time and battery into the stored record.
        vitalData.addExtras(data);

        SampleData sampleData = new SampleData(vitalData);
        if (delegate != null) {
            data.put("data", sampleData);
            delegate.onReceiveData(mDevice, data);
        }
        LogUtils.v(TAG, LogCommon.getPrefix(mDevice, this) + ", " + GSON.toJson(vitalData));

        // A run of invalid readings (0 or -1) saves only its first three. For example, the
        // readings 0,0,0,0,97 save the first three zeros and 97. Any valid reading resets the
        // counter, so the next run again saves three.
        if (spo2 == -1 || spo2 == 0) {
            if (invalidCount < 3) {
                invalidCount++;
                DatabaseManager.postDataSaveEvent(vitalData);
            }
        } else {
            invalidCount = 0;
            DatabaseManager.postDataSaveEvent(vitalData);
        }

    }

    @Override
    protected void onDataParse(IDeviceData deviceData) {
        // Record types other than these three are ignored.
        if (deviceData instanceof AHSpO2) {
            onDataParseO2((AHSpO2) deviceData);
        } else if (deviceData instanceof AHPlethysmogram) {
            // Clamped to 0..100, e.g. 120 becomes 100, before it is shared through the extras.
            this.battery = ((AHPlethysmogram) deviceData).getBattery();
            if (this.battery > 100) {
                this.battery = 100;
            } else if (this.battery < 0) {
                this.battery = 0;
            }
            mDevice.putExtraInfo("batteryLevel", this.battery);
        } else if (deviceData instanceof AHSpO2Alarm) {
            // The alarm record is cached for later samples and also reported to onComplete with
            // its three thresholds.
            mAHSpO2Alarm = (AHSpO2Alarm) deviceData;
            Map<String, Object> info = new HashMap<>();
            info.put("minSpo2", mAHSpO2Alarm.getMinSpo2());
            info.put("maxPulseRate", mAHSpO2Alarm.getMaxPulseRate());
            info.put("minPulseRate", mAHSpO2Alarm.getMinPulseRate());
            onComplete(info);
        }
    }

    /**
     * 读取血氧报警值
     * 设备就绪后会自动去同步
     */
    public void readSpO2AlarmValue(Callback callback) {
        // Request type 5007 with a 5 second timeout. The callback travels with the command, and
        // the command runs in turn on the shared dispatcher queue.
        AOJCommandRequest commandRequest = new AOJCommandRequest.Builder()
                .setTimeout(5000)
                .setType(5007)
                .build();
        AOJCommand aojCommand = new AOJCommand(mDevice, commandRequest, callback);
        aojCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(aojCommand);
    }

    @Override
    protected void readyDevice(BluetoothConnectListener listener) {
        // The alarm read is queued after the base readiness steps. Its callback is empty because
        // the reply is cached by the AHSpO2Alarm branch of onDataParse.
        super.readyDevice(listener);
        // 同步一下报警值
        readSpO2AlarmValue(new Callback() {
        });
    }


    /**
     * code is sent as minSpo2 and setMaxPulseRate as maxPulseRate. AOJO2SetAlarmCommand takes the
     * place of a plain AOJCommand for this write.
     */
    public void setSpO2AlarmValue(int code, int minPulseRate, int setMaxPulseRate, Callback callback) {


        AOJCommandRequest commandRequest = new AOJCommandRequest.Builder()
                .setTimeout(5000)
                .setType(5008)
                .addParam("minSpo2", code)
                .addParam("minPulseRate", minPulseRate)
                .addParam("maxPulseRate", setMaxPulseRate)
                .build();
        AOJCommand aojCommand = new AOJO2SetAlarmCommand(mDevice, commandRequest, callback);
        aojCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(aojCommand);


    }

    /**
     * This overload skips the dispatcher queue and pushes an AHSpO2AlarmSetting directly, with no
     * callback; the reply still reaches the alarm branch of onDataParse.
     */
    public void readSpO2AlarmValue() {
        pushSetting(new AHSpO2AlarmSetting());
    }

}
