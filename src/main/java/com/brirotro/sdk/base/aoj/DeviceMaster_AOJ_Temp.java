/*
 * Handles an AOJ thermometer. onDataParse routes parsed records by type: temperature records
 * become VitalData sent to the database and the delegate, status records supply the battery level
 * and mode, and status, summary and error records are reported through onComplete or onError. The
 * UTC second of each live reading is kept per device in MMKV, up to the 40 most recent. A history
 * record within one second of a stored time is dropped, so a reading already received live is not
 * stored again when history is read back. Each public command method builds a typed
 * AOJCommandRequest and queues it on the inherited dispatcher. On connect the device info is
 * queried. When the device is ready, its time is synced and the info is then queried whatever the
 * sync result.
 */
package com.brirotro.sdk.base.aoj;

import android.content.Context;
import android.text.TextUtils;

import com.pridevan.plugin.ble.data.IDeviceData;
import com.pridevan.plugin.ble.data.temp.AHTempCmd;
import com.pridevan.plugin.ble.data.temp.AHTempData;
import com.pridevan.plugin.ble.data.temp.AHTempErrorData;
import com.pridevan.plugin.ble.data.temp.AHTempMode;
import com.pridevan.plugin.ble.data.temp.AHTempModeData;
import com.pridevan.plugin.ble.data.temp.AHTempSetting;
import com.pridevan.plugin.ble.data.temp.AHTempStatus;
import com.pridevan.plugin.ble.data.temp.AHTempSummary;
import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.command.vv200.VV200Constants;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.device.aoj.AOJConstants;
import com.brirotro.sdk.device.aoj.AOJ_TempManager;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.DateFormat;
import com.brirotro.sdk.utils.GSON;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceMaster_AOJ_Temp extends DeviceMaster_AOJ {
    private static final String TAG = "DeviceMaster_AOJ_Temp";
    /**
     * Last status record. Mode records update its mode, and it stays null until the first status
     * arrives.
     */
    private AHTempStatus mAHTempStatus;

    /**
     * Gson type used to read the stored JSON list of UTC seconds.
     */
    private static final Type sList = new TypeToken<ArrayList<Long>>() {
    }.getType();
    /**
     * Key prefix; the device id is appended so that each device keeps its own list.
     */
    private static final String AOJ_TEMP_SAVE_TIME = "aoj_temp_save_time_";

    public DeviceMaster_AOJ_Temp(Context context, DeviceHub deviceManager, Device device) {
        super(context, deviceManager, device);
    }

    /**
     * Clamps to 0..100, e.g. 120 becomes 100 and -5 becomes 0.
     */
    private int getBattery(int battery) {
        if (battery > 100) {
            battery = 100;
        } else if (battery < 0) {
            battery = 0;
        }
        return battery;
    }

    /**
     * A missing key reads as "[]", an empty list, so the result is false. A match allows one
     * second either way: with 1000 stored, 1001 matches but 1002 does not.
     */
    private boolean isSameReceiveData(long utc) {
        String saveTimeList = VivaLINKMMKV.defaultMMKV().getString(AOJ_TEMP_SAVE_TIME + mDevice.getId(), "[]");
        List<Long> saveTime = GSON.fromJson(saveTimeList, sList);

        for (int i = 0; i < saveTime.size(); i++) {
            if (Math.abs(utc - saveTime.get(i)) <= 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends the time and drops the oldest entry once the list exceeds 40, so at most the 40
     * latest live times are kept.
     */
    private void saveReceiveData(long utc) {
        String saveTimeList = VivaLINKMMKV.defaultMMKV().getString(AOJ_TEMP_SAVE_TIME + mDevice.getId(), "[]");
        List<Long> saveTime = GSON.fromJson(saveTimeList, sList);
        saveTime.add(utc);
        if (saveTime.size() > 40) {
            saveTime.remove(0);
        }
        VivaLINKMMKV.defaultMMKV().putString(AOJ_TEMP_SAVE_TIME + mDevice.getId(), GSON.toJson(saveTime));
    }

    private void onDataParseTemp(AHTempData tempData) {
        // History records already seen live are discarded, while live records are always recorded
        // and then processed.
        if (tempData.isHistoryMarker() && isSameReceiveData(tempData.getUtc())) {
            return;
        }

        if (!tempData.isHistoryMarker()) {
            saveReceiveData(tempData.getUtc());
        }

        // The source bytes must hold at least three bytes, even for history records, because they
        // are decoded before the history check. Bytes 1 and 2 form an unsigned value divided by
        // 100, so a raw value of 3650 gives 36.5.
        ByteBuffer wrappedData = ByteBuffer.wrap(tempData.getSrcData()).order(ByteOrder.BIG_ENDIAN);
        float tenths = ByteUtils.byte2UnsignedInt(wrappedData.get(1), wrappedData.get(2));
        float temp = (float) (tenths / 100d);
        float displayTemp = ByteUtils.scaleData(1, temp + .001);
        // History records replace the decoded value with the record's own temperature, so the raw
        // bytes only set the value of live readings.
        if (tempData.isHistoryMarker()) {
            temp = tempData.getTemp();
            displayTemp = ByteUtils.scaleData(1, temp + .001);
        }

        VitalData vitalData = new VitalData();
        vitalData.deviceID = mDevice.getId();
        vitalData.deviceModel = DeviceModel.AOJ_TEMP;

        vitalData.deviceId = mDevice.getId();
        vitalData.putData(DataType.DataKey.deviceType, getDeviceType());
        vitalData.deviceName = mDevice.getName();
        vitalData.deviceSN = TextUtils.isEmpty(mDevice.getSn()) ? "N/A" : mDevice.getSn();
        // The device reports UTC in seconds, and it is stored in milliseconds.
        vitalData.time = tempData.getUtc() * 1000L;
        vitalData.putData(DataType.DataKey.time, tempData.getUtc() * 1000L);
        vitalData.putData(DataType.DataKey.receiveTime, System.currentTimeMillis());
        // flash marks records that came from history.
        vitalData.putData(DataType.DataKey.flash, tempData.isHistoryMarker());
        // 测量序号
        vitalData.putData(AOJConstants.DataKeys.measureIndex, tempData.getNum());
        // 测量模式
        vitalData.putData(AOJConstants.DataKeys.measureMode, tempData.getMode().getValue());
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // Battery is -1 when the parsed time equals now exactly or is more than 30 minutes
            // old. For example, a reading measured at 10:00 gets the battery at 10:20 but -1 at
            // 10:31. If the measure time fails to parse, or if batteryLevel is absent and the
            // unboxing cast throws, the catch stores the clamped battery when present and -1
            // otherwise.
            long date = DateFormat.parse(tempData.getMeasureTime(), "yyyy-MM-dd HH:mm:ss");
            // 测量时间超过半小时的数据不带电量
            if (date == currentTimeMillis || ((date + 1800000L) < currentTimeMillis)) {
                vitalData.putData(DataType.DataKey.battery, -1);
            } else {
                vitalData.putData(DataType.DataKey.battery, getBattery((int) mDevice.getExtraInfo("batteryLevel")));
            }
        } catch (Exception e) {
            vitalData.putData(DataType.DataKey.battery, mDevice.getExtraInfo("batteryLevel") == null ? -1 : getBattery((int) mDevice.getExtraInfo("batteryLevel")));
        }

        // Both the raw and the display key receive the same scaled value, as a string.
        vitalData.putData(VV200Constants.DataKeys.rawTemp, displayTemp + "");
        vitalData.putData(VV200Constants.DataKeys.displayTemp, displayTemp + "");


        // The record is queued for saving before the delegate is notified.
        DatabaseManager.postDataSaveEvent(vitalData);

        if (delegate != null) {
            Map<String, Object> temInfo = new HashMap<>();
            SampleData sampleData = new SampleData(vitalData);
            temInfo.put("data", sampleData);
            delegate.onReceiveData(mDevice, temInfo);
        }
    }


    @Override
    protected void onDataParse(IDeviceData deviceData) {
        if (deviceData instanceof AHTempData) {
            onDataParseTemp((AHTempData) deviceData);
            // Every temperature record, live or history and even when dropped as a duplicate,
            // reports completion with no payload.
            onComplete(null);
        } else if (deviceData instanceof AHTempErrorData) {
            AHTempErrorData data = (AHTempErrorData) deviceData;
            onError(data.getCode(), data.toString());
        } else if (deviceData instanceof AHTempStatus) {
            this.mAHTempStatus = (AHTempStatus) deviceData;
            // The battery is re-read from byte 1 by reading its hex digits as a decimal number.
            // For example, 0x85 gives "85", which is 85. A byte such as 0x1A gives "1a", which
            // fails to parse and leaves the record's own battery in place.
            if (deviceData.getSrcData().length > 1) {
                try {
                    mAHTempStatus.setBattery(getBattery(Integer.parseInt(Integer.toHexString(deviceData.getSrcData()[1] & 0xFF))));
                } catch (Exception e) {
                    // ignore
                }
            }

            // Stored clamped in the extras, where later temperature records read it.
            mDevice.putExtraInfo("batteryLevel", getBattery(this.mAHTempStatus.getBattery()));

            Map<String, Object> info = new HashMap<>();
            info.put("battery", getBattery(this.mAHTempStatus.getBattery()));

            // If the mode matches none of these values, the info has no "mode" key.
            if (this.mAHTempStatus.getMode() == AHTempMode.Adult) {
                info.put("mode", AOJ_TempManager.Mode.Adult);
            } else if (this.mAHTempStatus.getMode() == AHTempMode.Children) {
                info.put("mode", AOJ_TempManager.Mode.Children);
            } else if (this.mAHTempStatus.getMode() == AHTempMode.Ear) {
                info.put("mode", AOJ_TempManager.Mode.Ear);
            } else if (this.mAHTempStatus.getMode() == AHTempMode.Material) {
                info.put("mode", AOJ_TempManager.Mode.Material);
            } else if (this.mAHTempStatus.getMode() == AHTempMode.Unknown) {
                info.put("mode", AOJ_TempManager.Mode.Unknown);
            }
            onComplete(info);
        } else if (deviceData instanceof AHTempSummary) {
            AHTempSummary tempSummary = (AHTempSummary) deviceData;
            Map<String, Object> info = new HashMap<>();
            info.put("count", tempSummary.getCount());
            onComplete(info);
        } else if (deviceData instanceof AHTempModeData) {
            AHTempModeData modeData = (AHTempModeData) deviceData;
            // A mode record only updates the cached status, and only if a status record has
            // already arrived; nothing is reported.
            if (this.mAHTempStatus != null) {
                this.mAHTempStatus.setMode(modeData.getMode());
            }
        }
    }

    /**
     * 设置设备的模式
     */
    public void setTempMeasureMode(int mode, Callback callback) {
        // Request type 5004. The mode is added to the built request: 1 to 4 map to Adult,
        // Children, Ear and Material, and any other value to Unknown.
        AOJCommandRequest commandRequest = new AOJCommandRequest.Builder()
                .setTimeout(5000)
                .setType(5004)
                .build();

        if (mode == 0X01) {
            commandRequest.addParam("mode", AHTempMode.Adult);
        } else if (mode == 0X02) {
            commandRequest.addParam("mode", AHTempMode.Children);
        } else if (mode == 0X03) {
            commandRequest.addParam("mode", AHTempMode.Ear);
        } else if (mode == 0X04) {
            commandRequest.addParam("mode", AHTempMode.Material);
        } else {
            commandRequest.addParam("mode", AHTempMode.Unknown);
        }

        AOJCommand aojCommand = new AOJCommand(mDevice, commandRequest, callback);
        aojCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(aojCommand);
    }

    /**
     * 删除所有数据
     */
    public void deleteAllTempData(Callback callback) {
        // Request type 5002 clears the device data and reports the result to the callback.
        AOJCommandRequest commandRequest = new AOJCommandRequest.Builder()
                .setTimeout(5000)
                .setType(5002)
                .build();
        AOJCommand aojCommand = new AOJCommand(mDevice, commandRequest, callback);
        aojCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(aojCommand);
    }

    /**
     * 删除所有数据, 不等待结果
     */
    public void deleteHistory() {

        // Sends the same clear command without waiting for a reply and without going through the
        // dispatcher queue.
        pushSettingNoRespond(new AHTempSetting(AHTempCmd.ClearData));
    }

    /**
     * 查询测温的设备信息
     */
    public void queryTempDeviceInfo(Callback callback) {
        // Request type 5003. The reply arrives as a status or summary record handled by
        // onDataParse.
        AOJCommandRequest commandRequest = new AOJCommandRequest.Builder()
                .setTimeout(5000)
                .setType(5003)
                .build();
        AOJCommand aojCommand = new AOJCommand(mDevice, commandRequest, callback);
        aojCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(aojCommand);
    }

    /**
     * 同步测温器的时间
     */
    public void syncTempDeviceTime(Callback callback) {
        // Request type 5005.
        AOJCommandRequest commandRequest = new AOJCommandRequest.Builder()
                .setTimeout(5000)
                .setType(5005)
                .build();
        AOJCommand aojCommand = new AOJCommand(mDevice, commandRequest, callback);
        aojCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(aojCommand);
    }

    /**
     * 开始测温测量
     */
    public void startTempMeasuring(Callback callback) {
        // Request type 5006.
        AOJCommandRequest commandRequest = new AOJCommandRequest.Builder()
                .setTimeout(5000)
                .setType(5006)
                .build();
        AOJCommand aojCommand = new AOJCommand(mDevice, commandRequest, callback);
        aojCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(aojCommand);
    }

    /**
     * 读取历史测温数据
     */
    public void readHistoryTempData(Callback callback) {
        // Request type 5001 runs through AOJTempReadHistoryCommand. The history records it brings
        // are then checked against the stored live times in onDataParseTemp.
        AOJCommandRequest commandRequest = new AOJCommandRequest.Builder()
                .setTimeout(5000)
                .setType(5001)
                .build();
        AOJCommand aojCommand = new AOJTempReadHistoryCommand(mDevice, commandRequest, callback);
        aojCommand.setDispatcher(mAOJDispatcher);
        mAOJDispatcher.enqueue(aojCommand);
    }

    @Override
    public void onConnected(String deviceId) {
        super.onConnected(deviceId);
        // Queues a device info query right after connecting, with no callback.
        queryTempDeviceInfo(null);
    }

    @Override
    protected void readyDevice(BluetoothConnectListener listener) {
        // Time is synced first. Both of its outcomes then queue the info query, so the query
        // always follows once the sync command finishes.
        super.readyDevice(listener);

        // 同步时间，然后查询设备信息
        syncTempDeviceTime(new Callback() {
            @Override
            public void onComplete(Map<String, Object> response) {
                queryTempDeviceInfo(new Callback() {
                });
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                queryTempDeviceInfo(new Callback() {
                });
            }
        });
    }
}
