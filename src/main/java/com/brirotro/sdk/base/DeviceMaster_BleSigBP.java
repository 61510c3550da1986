/*
 * Drives a blood-pressure device over BLE. After connecting, it reads device information, then the
 * battery level, then the device clock, and only then readies the device and turns on indications
 * for the measurement characteristic. Each 18-byte indication is parsed into pressures plus an
 * optional timestamp, pulse, user ID and status flags. The result is stored as a SampleData, saved
 * to the database and pushed to SigDataManager and the data listener. The battery and clock reads
 * go on to the next step whether they succeed or fail, while a device-info error disconnects. The
 * battery level is kept in the shared batteryInfo map, refreshed by a one-minute timer started at
 * readiness and by battery notifications.
 */
package com.brirotro.sdk.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.text.TextUtils;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.DelegateDataReceiveCallback;
import com.brirotro.sdk.DeviceStatusNotifier;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallbacks;
import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;
import com.brirotro.sdk.common.ble.connect.request.IndicateRequest;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.device.sig.SigDataManager;
import com.brirotro.sdk.device.sig.bp.BleSigBPConstants;
import com.brirotro.sdk.device.sig.bp.command.ReadDeviceInfo;
import com.brirotro.sdk.device.sig.glucose.command.ReadBatteryInfo;
import com.brirotro.sdk.device.sig.glucose.command.ReadCurrentTime;
import com.brirotro.sdk.device.sig.uuid.BatteryService;
import com.brirotro.sdk.device.sig.uuid.CurrentTimeService;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.repository.local.database.room.LogEvent;
import com.brirotro.sdk.utils.DeviceInfoGsonUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.utils.RxTimer;

import com.brirotro.sdk.common.ble.BleTimeReader;
import com.brirotro.sdk.common.ble.BpPayloadReader;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class DeviceMaster_BleSigBP extends DeviceMaster {

    /**
     * Runs the periodic battery query; the id of its task is kept in queryDeviceBatteryInfoTimerId
     * so the task can be cancelled.
     */
    private RxTimer timer = new RxTimer();

    /**
     * Latest battery reading as a one-entry map keyed "batteryLevel". It is null until the first
     * reading and is replaced as a whole by updateBatteryLevel. onDataParse reads it to decide
     * what battery value goes with a measurement.
     */
    protected Map<String, Object> batteryInfo;

    private static final String TAG = "DeviceMaster_BLE_SIG_BP";

    /**
     * Checked by isRequiredServiceSupported and used to enable indications; if it is absent, setup
     * ends with error 3108.
     */
    public static final UUID BP_SERVICE_UUID = UUID.fromString("00001810-0000-1000-8000-00805f9b34fb");

    /**
     * Its indications carry the measurement payloads that onDataParse decodes.
     */
    private static final UUID BPM_CHARACTERISTIC_UUID = UUID.fromString("00002A35-0000-1000-8000-00805f9b34fb");
    private static final UUID ICP_CHARACTERISTIC_UUID = UUID.fromString("00002A36-0000-1000-8000-00805f9b34fb");

    /**
     * startBatteryLevelTask cancels this id before storing a new one, so readying the device again
     * never leaves two timers running.
     */
    private long queryDeviceBatteryInfoTimerId;

    public DeviceMaster_BleSigBP(Context context, DeviceHub deviceHub, Device device) {
        super(context, deviceHub, device);

    }

    /**
     * Relays each device event to dataReceiveListener and skips the event when that listener is
     * null. Received data goes through DelegateDataReceiveCallback, while time samples and
     * download summaries go through DeviceStatusNotifier instead.
     */
    protected DeviceDataListener delegate = new DeviceDataListener() {
        @Override
        public void onReceiveData(Device device, Map<String, Object> data) {
            DelegateDataReceiveCallback.getInstance().onReceiveData(device, data, dataReceiveListener);
        }

        @Override
        public void onBatteryChange(Device device, Map<String, Object> data) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onBatteryChange(device, data);
            }
        }

        @Override
        public void onFlashUploadFinish(Device device) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onFlashUploadFinish(device);
            }
        }

        @Override
        public void onFlashStatusChange(Device device, int progress) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onFlashStatusChange(device, progress);
            }
        }

        @Override
        public void onFlashStatusChange(Device device, long timestemp, double percent, long speed) {
            DeviceStatusNotifier.notifyTimeSample(this, device, timestemp, percent, speed);
        }

        @Override
        public void onLeadStatusChange(Device device, boolean isOff) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onLeadStatusChange(device, isOff);
            }
        }

        @Override
        public void onDeviceInfoUpdate(Device device, Map<String, Object> deviceInfo) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onDeviceInfoUpdate(device, deviceInfo);
            }
        }

        @Override
        public void onDataDownloadSummaryInfo(Device device, DataSummaryInfo summaryInfo) {
            DeviceStatusNotifier.notifyDataSummary(this, device, summaryInfo);
        }
    };

    @Override
    protected void readDeviceInfo(BluetoothConnectListener listener, BleConnectOptions options) {
        // First step of the connect chain. On error the link is dropped and the connect listener
        // is told; on completion the chain goes on to the battery read.
        new ReadDeviceInfo(mDevice, new Callback() {
            @Override
            public void onError(int code, String msg) {
                disconnectQuietly();
                if (listener != null) {
                    listener.onError(mDevice, code, msg);
                }
            }

            @Override
            public void onComplete(Map<String, Object> data) {
                // Copies the info into the device extras under the keys read elsewhere; for
                // example, modelNumber later becomes productType in onDataParse. serialNumber is
                // stored as "sn" and manufacture as "manufacturer".
                mDevice.putExtraInfo("modelNumber", data.get("modelNumber"));
                mDevice.putExtraInfo("systemId", data.get("systemId"));
                mDevice.putExtraInfo("sn", data.get("serialNumber"));
                mDevice.putExtraInfo("fwVersion", data.get("firmwareVersion"));
                mDevice.putExtraInfo("hwVersion", data.get("hardwareVersion"));
                mDevice.putExtraInfo("softwareVersion", data.get("softwareVersion"));
                mDevice.putExtraInfo("manufacturer", data.get("manufacture"));
                // Continues the chain: battery read, then clock read, then readiness.
                readBatteryInfoFrom(DeviceMaster_BleSigBP.this);
            }

            @Override
            public void onDataPost(Map data) {
                // Progress events are relayed with this callback itself as the source.
                CallbackNotifier.notifyData(this, data);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }

            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }
        }).execute();
    }


    /**
     * Returns true only when the GATT has BP_SERVICE_UUID and that service contains the
     * measurement characteristic. A missing service leaves characteristic null, so the result is
     * false.
     */
    protected boolean isRequiredServiceSupported(Device device) {
        boolean support = false;
        BluetoothGatt gatt = mBleManager.getBluetoothGatt(device.getId());
        BluetoothGattService service = gatt.getService(BP_SERVICE_UUID);
        BluetoothGattCharacteristic characteristic = null;
        if (service != null) {
            characteristic = service.getCharacteristic(BPM_CHARACTERISTIC_UUID);
        }
        support = characteristic != null;
        return support;
    }

    @Override
    protected void readyDevice(BluetoothConnectListener listener) {
        // The base class readies the device first; the periodic battery query then starts.
        super.readyDevice(listener);
        startBatteryLevelTask();
    }

    protected void internalEnableNotificationIndications() {
        // The receiver is registered before indications are enabled, so events delivered right
        // after enabling already have a handler.
        mBleManager.registDataListener(mDevice.getId(), new BleManager.DataReceiver() {
            @Override
            public void onDataReceive(CharacteristicChangedEvent event) {
                // Only 18-byte payloads are parsed as measurements, but every event, even a null
                // one, is still passed on to onDataReceive.
                if (event != null)
                    if (event.data != null)
                        if (event.data.length == 18) {
                            onDataParse(event.data);
                        }
                DeviceMaster_BleSigBP.this.onDataReceive(mDevice, event);
            }
        });
        // When enabling completes, the battery read runs again and chains into the clock read once
        // more. The isDeviceReady checks there skip readying again if the device already reports
        // ready.
        BleManager.getInstance().enableIndication(mDevice.getId(), BP_SERVICE_UUID, BPM_CHARACTERISTIC_UUID, new IndicateRequest.IndicateListener() {
            @Override
            public void onError(int code, String msg) {
                RequestCallbacks.notifyError(this, code, msg);
            }

            @Override
            public void onComplete() {
                readBatteryInfoFrom(DeviceMaster_BleSigBP.this);
            }

            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);
            }
        }, true);
    }

    /**
     * Empty hook that runs for every received event after any parsing, so subclasses can see raw
     * events.
     */
    protected void onDataReceive(Device device, CharacteristicChangedEvent event) {
    }

    /**
     * Reads the fields in order at advancing byte offsets. It stops early, logging an "Abnormal
     * BP" event, when the first pressure is NaN or zero. Otherwise it builds a readable summary
     * for the log and a SampleData that is saved and delivered.
     */
    public void onDataParse(byte[] data) {
        StringBuilder builder = new StringBuilder();
        BpPayloadReader reader = new BpPayloadReader(data);
        // The flags byte at offset 0 decides which optional fields follow, and so where each later
        // field starts.
        int flags = reader.getIntValue(17, 0);
        // BPM Flags (Mandatory)
        final boolean isUnitInKPa = (flags & 0x01) == 0x01;
        final boolean timestampPresent = (flags & 0x02) > 0;
        final boolean pulseRatePresent = (flags & 0x04) > 0;
        final boolean userIdPresent = (flags & 0x08) > 0;
        final boolean measurementStatusPresent = (flags & 0x10) > 0;

        // Systolic, diastolic and mean pressure sit at offsets 1, 3 and 5, two bytes each. The
        // first value also serves as the validity check.
        final float cuffPressure = reader.getFloatValue(50, 1);
        // Parse measurement if the value is valid
        if (Float.isNaN(cuffPressure) || cuffPressure == 0) {
            LogEvent logEvent = new LogEvent();
            logEvent.timestamp = System.currentTimeMillis();
            logEvent.eventType = "Abnormal BP";
            logEvent.deviceID = mDevice.getId();
            logEvent.deviceName = mDevice.getName();
            DatabaseManager.postLogDBEvent(logEvent);
            return;
        }
        final float diastolicPressure = reader.getFloatValue(50, 3);
        final float meanArterialPressure = reader.getFloatValue(50, 5);
        // The unit follows bit 0 of the flags; values are passed on in the device's own unit and
        // are never converted.
        String unit = "mmHg";
        if (isUnitInKPa) {
            unit = "kPa";
        }
        builder.append("Systolic: ").append(cuffPressure).append(unit);
        builder.append("\nDiastolic: ").append(diastolicPressure).append(unit);
        builder.append("\nMean AP: ").append(meanArterialPressure).append(unit);

        long receiveTime = System.currentTimeMillis();
        // time stays -1 when no timestamp is sent; the optional fields begin at offset 7.
        long time = -1;
        int offset = 7;
        if (timestampPresent) {
            // The timestamp takes seven bytes, so every later field shifts by 7.
            Calendar calendar = BleTimeReader.readCalendar(reader, offset);
            time = calendar.getTime().getTime();
            // timestamps this early are treated as unset and replaced by the receive time
            if (time < 21312000000L) {
                time = receiveTime;
            }

            String date = String.format(Locale.US, "%1$te %1$tb %1$tY, %1$tH:%1$tM:%1$tS", calendar);
            builder.append("\nTimestamp: ").append(time);
            offset += 7;
        }
        float pulseRate = -1;
        // Pulse takes two bytes. With the timestamp and pulse flags set, pulse is read at 14 and
        // the user ID at 16. With only the pulse flag set, pulse is read at 7 and the user ID at
        // 9.
        if (pulseRatePresent) {
            pulseRate = reader.getFloatValue(50, offset);
            // These raw values only produce a warning; parsing goes on with the value as read.
            if (pulseRate == 2047) {
                LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", #onError: pulseRate = 0x07FF, NaN");
            } else if (pulseRate == 2048) {
                LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", #onError: pulseRate = 0x0800, NRes");
            } else if (pulseRate == 2046) {
                LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", #onError: pulseRate = 0x07FE, + infinity");
            } else if (pulseRate == 2050) {
                LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", #onError: pulseRate = 0x802, - infinity");
            }
            offset += 2;
            builder.append("\nPulse: ").append(pulseRate).append(" bpm");
        }
        int userID = 0;
        if (userIdPresent) {
            // The user ID is one byte, so a following status field starts one byte later.
            userID = reader.getIntValue(17, offset);
            offset += 1;
            builder.append("\nUser ID: ").append(userID);
        }
        if (measurementStatusPresent) {
            // Bits 3 and 4 of the status form one two-bit field, so they are compared under the
            // 0x18 mask rather than tested one at a time.
            final int status = reader.getIntValue(18, offset);

            if ((status & 0x01) > 0) {
                builder.append("\nBody movement detected");
            }
            if ((status & 0x02) > 0) {
                builder.append("\nCuff too lose");
            }
            if ((status & 0x04) > 0) {
                builder.append("\nIrregular pulse detected");
            }
            if ((status & 0x18) == 0x08) {
                builder.append("\nPulse rate exceeds upper limit");
            }
            if ((status & 0x18) == 0x10) {
                builder.append("\nPulse rate is less than lower limit");
            }
            if ((status & 0x18) == 0x18) {
                builder.append("\nPulse rate range: Reserved for future use ");
            }
            if ((status & 0x20) > 0) {
                builder.append("\nImproper measurement position");
            }
        }
        LogUtils.i(LogCommon.getPrefix(mDevice, this) + ", " + builder.toString());

        SampleData sampleData = new SampleData();
        sampleData.deviceID = mDevice.getId();
        sampleData.deviceId = mDevice.getId();
        sampleData.putData(DataType.DataKey.deviceType, mDevice.getModel().name());
        sampleData.putData(DataType.DataKey.deviceType, DeviceModel.BleSig_BP.name());
        sampleData.deviceModel = DeviceModel.BleSig_BP;
        sampleData.deviceName = mDevice.getName();

        // flash is FALSE only for a real device timestamp no more than one minute before receipt.
        // Device time 30 s before receipt gives FALSE, and 5 min before gives TRUE. A missing
        // timestamp (time -1) or a replaced one (time equal to receiveTime) also gives TRUE.
        if (time != receiveTime && (time + 60 * 1000) >= receiveTime) {
            sampleData.putData(DataType.DataKey.flash, Boolean.FALSE);
        } else {
            sampleData.putData(DataType.DataKey.flash, Boolean.TRUE);
        }
        if (userIdPresent) {
            sampleData.putData(BleSigBPConstants.DataKeys.userId, userID);
        } else {
            sampleData.putData(BleSigBPConstants.DataKeys.userId, 0);
        }
        sampleData.putData(BleSigBPConstants.DataKeys.productType, mDevice.getExtraInfo("modelNumber"));

        sampleData.putData(BleSigBPConstants.DataKeys.unit, unit);
        // Pressures are truncated to int, so 120.5 is stored as 120.
        sampleData.putData(BleSigBPConstants.DataKeys.sys, (int) cuffPressure);
        sampleData.putData(BleSigBPConstants.DataKeys.dia, (int) diastolicPressure);
        // The stored level is attached only when the timestamp is real and no more than 30 minutes
        // before receipt. Taken 10 minutes before receipt, the sample keeps the level; at 45
        // minutes, or with no timestamp, it gets -1.
        if (batteryInfo != null && batteryInfo.get("batteryLevel") != null) {
            if (time == receiveTime || (time + 30 * 60 * 1000) < receiveTime) {
                sampleData.putData(DataType.DataKey.battery, -1);
            } else {
                sampleData.putData(DataType.DataKey.battery, batteryInfo.get("batteryLevel"));
            }
        } else {
            sampleData.putData(DataType.DataKey.battery, -1);
        }
        // pulseRate stays -1 when the pulse field is absent, so heartRate is -1 then.
        sampleData.putData(BleSigBPConstants.DataKeys.heartRate, (int) pulseRate);
        sampleData.putData(DataType.DataKey.deviceInfo, DeviceInfoGsonUtils.filterMapToJson(mDevice.getExtras()));
        // time and recordTime carry the device time: receiveTime when it was replaced, or -1 when
        // absent. receiveTime is always the phone clock at parse.
        sampleData.setTime(time);
        // TextUtils.isEmpty treats null as empty, so both cases give "N/A".
        sampleData.deviceSN = TextUtils.isEmpty(mDevice.getSn()) ? "N/A" : mDevice.getSn();

        sampleData.putData(DataType.DataKey.time, time);
        sampleData.putData(DataType.DataKey.recordTime, time);
        sampleData.putData(DataType.DataKey.receiveTime, receiveTime);

        VitalData vitalData = new VitalData(sampleData);

        // The sample is saved before delivery; the same map then goes to SigDataManager and to the
        // data listener.
        DatabaseManager.postDataSaveEvent(vitalData);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("data", sampleData);
        LogUtils.v(TAG, LogCommon.getPrefix(mDevice, this) + ", " + GSON.toJson(dataMap));

        SigDataManager.getInstance().notifySigBPData(dataMap);
        DelegateDataReceiveCallback.getInstance().onReceiveData(mDevice, dataMap, dataReceiveListener);
    }


    /**
     * When the battery characteristic is absent, nothing runs and the callback is never called.
     */
    public void readBatteryLevel(Callback callback) {
        if (isReadBatteryInfoSupported()) {
            new ReadBatteryInfo(mDevice, callback).execute();
        }
    }

    /**
     * A new map is built on each call, so a map already handed to listeners is not changed by
     * later updates.
     */
    protected void updateBatteryLevel(int percentage) {
        Map<String, Object> battery = new HashMap<>();
        battery.put("batteryLevel", percentage);
        batteryInfo = battery;
        mDevice.putExtraInfo("batteryLevel", percentage);
    }

    @Override
    protected void handleDataReceived(Device device, BluetoothGattCharacteristic characteristic, byte[] data) {
        // Only single-byte battery-level notifications within 0 to 100 update the level and the
        // listener. Other characteristics, lengths or values are ignored.
        if (characteristic.getUuid().equals(BatteryService.Characteristics.batteryLevel.getUUID())) {
            BpPayloadReader reader = new BpPayloadReader(data);
            int length = reader.size();
            if (length == 1) {
                int battery = reader.getIntValue(17, 0);
                if (battery >= 0 && battery <= 100) {
                    updateBatteryLevel(battery);
                    if (dataReceiveListener != null) {
                        dataReceiveListener.onBatteryChange(mDevice, batteryInfo);
                    }
                }
            }
        }
    }

    /**
     * Static entry points to the private steps, used by the connect callbacks and the battery
     * timer.
     */
    static void readCurrentTimeFrom(DeviceMaster_BleSigBP master) {
        master.internalReadCurrentTime();
    }

    static void readBatteryInfoFrom(DeviceMaster_BleSigBP master) {
        master.internalReadBatteryInfo();
    }

    static void queryBatteryInfoFrom(DeviceMaster_BleSigBP master) {
        master.queryDeviceBatteryInfo();
    }

    /**
     * Second chain step. On success it stores the level and notifies the listener. On error, or
     * when the battery characteristic is absent, it still goes on to the clock read.
     */
    private void internalReadBatteryInfo() {
        if (isReadBatteryInfoSupported()) {
            new ReadBatteryInfo(mDevice, new Callback() {
                @Override
                public void onError(int code, String msg) {
                    readCurrentTimeFrom(DeviceMaster_BleSigBP.this);
                }

                @Override
                public void onComplete(Map<String, Object> data) {
                    // Expects the result map to hold an Integer under the characteristic's enum
                    // name.
                    int battery = (int) data.get(BatteryService.Characteristics.batteryLevel.name());
                    updateBatteryLevel(battery);
                    if (dataReceiveListener != null) {
                        dataReceiveListener.onBatteryChange(mDevice, batteryInfo);
                    }
                    readCurrentTimeFrom(DeviceMaster_BleSigBP.this);
                }

                @Override
                public void onDataPost(Map data) {
                    CallbackNotifier.notifyData(this, data);
                }

                @Override
                public void onCancel() {
                    CallbackNotifier.notifyCancel(this);
                }

                @Override
                public void onStart() {
                    CallbackNotifier.notifyStart(this);
                }
            }).execute();
        } else {
            internalReadCurrentTime();
        }
    }

    private boolean isReadBatteryInfoSupported() {
        boolean support = false;
        BluetoothGatt gatt = mBleManager.getBluetoothGatt(mDevice.getId());
        BluetoothGattService batteryService = gatt.getService(BatteryService.uuid);
        //查询是否存在电量服务
        BluetoothGattCharacteristic batteryCharacteristic = null;
        if (batteryService != null) {
            batteryCharacteristic = batteryService.getCharacteristic(BatteryService.Characteristics.batteryLevel.getUUID());
        }
        support = batteryCharacteristic != null;
        return support;
    }

    public void readCurrentTime(Callback callback) {
        new ReadCurrentTime(mDevice, callback).execute();
    }


    /**
     * Third chain step. Success, error and no clock service all end in the same check: if the
     * device is not yet ready, it is readied. Then either indications are enabled or, without the
     * required service, the link drops with error 3108.
     */
    private void internalReadCurrentTime() {
        if (isReadCurrentTimeSupported()) {
            new ReadCurrentTime(mDevice, new Callback() {
                @Override
                public void onError(int code, String msg) {
                    if (!isDeviceReady()) {
                        readyDevice(listener);
                        if (isRequiredServiceSupported(mDevice)) {
                            internalEnableNotificationIndications();
                        } else {
                            disconnectQuietly();
                            if (listener != null) {
                                listener.onError(mDevice, 3108, "required service not supported");
                            }
                        }
                    }
                }

                @Override
                public void onComplete(Map<String, Object> data) {
                    // Pairs the device clock with the phone time at the moment of reading; the
                    // error path leaves both unchanged.
                    patchClock = (Long) data.get(CurrentTimeService.Characteristics.currentTime.name());
                    sdkClock = System.currentTimeMillis();
                    if (!isDeviceReady()) {
                        readyDevice(listener);
                        if (isRequiredServiceSupported(mDevice)) {
                            internalEnableNotificationIndications();
                        } else {
                            disconnectQuietly();
                            if (listener != null) {
                                listener.onError(mDevice, 3108, "required service not supported");
                            }
                        }
                    }
                }

                @Override
                public void onDataPost(Map data) {
                    CallbackNotifier.notifyData(this, data);
                }

                @Override
                public void onCancel() {
                    CallbackNotifier.notifyCancel(this);
                }

                @Override
                public void onStart() {
                    CallbackNotifier.notifyStart(this);
                }
            }).execute();
        } else {
            if (!isDeviceReady()) {
                readyDevice(listener);
                if (isRequiredServiceSupported(mDevice)) {
                    internalEnableNotificationIndications();
                } else {
                    disconnectQuietly();
                    if (listener != null) {
                        listener.onError(mDevice, 3108, "required service not supported");
                    }
                }
            }
        }
    }

    private boolean isReadCurrentTimeSupported() {
        boolean support = false;
        // Any exception while looking up the service is swallowed and reported as unsupported, so
        // the chain still reaches readiness.
        try {
            BluetoothGatt gatt = mBleManager.getBluetoothGatt(mDevice.getId());
            BluetoothGattService service = gatt.getService(CurrentTimeService.uuid);
            BluetoothGattCharacteristic characteristic = null;
            if (service != null) {
                characteristic = service.getCharacteristic(CurrentTimeService.Characteristics.currentTime.getUUID());
            }
            support = characteristic != null;
        } catch (Exception e) {

        }
        return support;
    }

    /**
     * Timer body. It updates and reports the level like the chain step, but starts no further
     * step; errors are relayed through CallbackNotifier.
     */
    private void queryDeviceBatteryInfo() {
        readBatteryLevel(new Callback() {
            @Override
            public void onError(int code, String msg) {
                CallbackNotifier.notifyError(this, code, msg);
            }

            @Override
            public void onComplete(Map<String, Object> data) {
                int battery = (int) data.get(BatteryService.Characteristics.batteryLevel.name());
                updateBatteryLevel(battery);
                if (dataReceiveListener != null) {
                    dataReceiveListener.onBatteryChange(mDevice, batteryInfo);
                }
            }

            @Override
            public void onDataPost(Map data) {
                CallbackNotifier.notifyData(this, data);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }

            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }
        });
    }

    @Override
    public Map<String, Object> getCurrentBatteryInfo() {
        return batteryInfo;
    }

    public void startBatteryLevelTask() {
        // Cancelling first keeps one timer at most; the query then runs every 60,000 ms.
        timer.cancel(queryDeviceBatteryInfoTimerId);
        queryDeviceBatteryInfoTimerId = timer.interval(1 * 60 * 1000, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                queryBatteryInfoFrom(DeviceMaster_BleSigBP.this);
            }
        });
    }

    public void stopBatteryLevelTask() {
        timer.cancel(queryDeviceBatteryInfoTimerId);
    }

    @Override
    public void destroy() {
        // The timer is stopped before the base teardown, so no query runs on a destroyed device.
        stopBatteryLevelTask();
        super.destroy();
    }

    /**
     * Stand-alone read for callers; unlike the connect step, it does not chain into the battery or
     * clock reads.
     */
    public void readDeviceInfo(Callback callback) {
        new ReadDeviceInfo(mDevice, callback).execute();
    }
}
