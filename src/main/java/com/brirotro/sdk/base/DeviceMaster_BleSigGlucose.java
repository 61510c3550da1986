/*
 * Drives a Bluetooth SIG glucose meter from connection to ready state, then exposes record-access
 * commands over the glucose service. After readDeviceInfo copies the device-information fields
 * onto the Device, the class checks the glucose service and enables notifications and indications
 * one request at a time. It then reads the battery level and the current time, and only after that
 * calls readyDevice. readyDevice starts a sixty-second battery poll and fetches the stored records
 * through the RACP characteristic. Each step starts in the completion callback of the one before,
 * so the calls run strictly in that order. The cached characteristics and batteryInfo are the
 * state shared between steps.
 */
package com.brirotro.sdk.base;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.DelegateDataReceiveCallback;
import com.brirotro.sdk.DeviceStatusNotifier;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallbacks;
import com.brirotro.sdk.common.ble.connect.request.IndicateRequest;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.device.sig.SigDataManager;
import com.brirotro.sdk.device.sig.glucose.command.DeleteAllRecords;
import com.brirotro.sdk.device.sig.glucose.command.GetAllRecords;
import com.brirotro.sdk.device.sig.glucose.command.GetFirstRecords;
import com.brirotro.sdk.device.sig.glucose.command.GetLastRecords;
import com.brirotro.sdk.device.sig.glucose.command.GetNewRecords;
import com.brirotro.sdk.device.sig.glucose.command.ReadBatteryInfo;
import com.brirotro.sdk.device.sig.glucose.command.ReadCurrentTime;
import com.brirotro.sdk.device.sig.glucose.command.ReadDeviceInfo;
import com.brirotro.sdk.device.sig.uuid.BatteryService;
import com.brirotro.sdk.device.sig.uuid.CurrentTimeService;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.RxTimer;
import com.brirotro.sdk.common.ble.BpPayloadReader;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Overrides readDeviceInfo, readyDevice, destroy, handleDataReceived and getCurrentBatteryInfo
 * from DeviceMaster. The package-level static run and get helpers only forward to the private
 * member of the instance passed in, with no extra logic.
 */
public class DeviceMaster_BleSigGlucose extends DeviceMaster {

    private static final String TAG = "DeviceMaster_BLE_SIG_Glucose";

    /**
     * These are standard 16-bit Bluetooth SIG assigned numbers placed on the Bluetooth base UUID.
     * 0x1808 is the Glucose service. The characteristics below are Glucose Measurement (0x2A18),
     * Glucose Measurement Context (0x2A34), Glucose Feature (0x2A51) and the Record Access Control
     * Point (0x2A52).
     */
    public static final UUID GLS_SERVICE_UUID = UUID.fromString("00001808-0000-1000-8000-00805f9b34fb");
    public static final UUID GM_CHARACTERISTIC = UUID.fromString("00002A18-0000-1000-8000-00805f9b34fb");
    public static final UUID GM_CONTEXT_CHARACTERISTIC = UUID.fromString("00002A34-0000-1000-8000-00805f9b34fb");
    public static final UUID GF_CHARACTERISTIC = UUID.fromString("00002A51-0000-1000-8000-00805f9b34fb");
    public static final UUID RACP_CHARACTERISTIC = UUID.fromString("00002A52-0000-1000-8000-00805f9b34fb");

    /**
     * Filled by isRequiredServiceSupported from the discovered glucose service. The context
     * characteristic is optional, and whether it is null decides which branch of the subscription
     * chain runs.
     */
    private BluetoothGattCharacteristic glucoseMeasurementContextCharacteristic;
    private BluetoothGattCharacteristic glucoseMeasurementCharacteristic;
    private BluetoothGattCharacteristic recordAccessControlPointCharacteristic;

    /**
     * A single timer carries the periodic battery poll. queryDeviceBatteryInfoTimerId is the
     * handle used to cancel that one subscription.
     */
    private RxTimer timer;
    private long queryDeviceBatteryInfoTimerId;
    /**
     * Replaced as a whole by updateBatteryLevel with a one-entry map keyed batteryLevel. It stays
     * null until the first successful battery read or battery notification.
     */
    protected Map<String, Object> batteryInfo;


    public DeviceMaster_BleSigGlucose(Context context,
                                            DeviceHub deviceHub,
                                            Device device) {
        super(context, deviceHub, device);
        this.mContext = context;
        this.mDevice = device;
        this.deviceHub = deviceHub;

        timer = new RxTimer();
        mMainHandler = new Handler(Looper.getMainLooper());

        // Registers this instance so it can receive events posted through EventBusHelper.
        EventBusHelper.register(this);
    }

    /**
     * Read device information GATT
     */
    @Override
    protected void readDeviceInfo(BluetoothConnectListener listener, BleConnectOptions options) {
        // First step of the setup chain. Its two failure paths, a failed read or a missing
        // required characteristic, are the only places in the chain that disconnect and report to
        // the connect listener.
        new ReadDeviceInfo(mDevice, new Callback() {

            @Override
            public void onComplete(Map<String, Object> deviceInfo) {
                // Copies selected keys into the Device's extra info and renames two on the way:
                // serialNumber becomes sn, and manufacture becomes manufacturer. A key the read
                // did not produce is stored as null, since Map.get returns null for an absent key.
                mDevice.putExtraInfo("modelNumber", deviceInfo.get("modelNumber"));
                mDevice.putExtraInfo("systemId", deviceInfo.get("systemId"));
                mDevice.putExtraInfo("sn", deviceInfo.get("serialNumber"));
                mDevice.putExtraInfo("fwVersion", deviceInfo.get("firmwareVersion"));
                mDevice.putExtraInfo("hwVersion", deviceInfo.get("hardwareVersion"));
                mDevice.putExtraInfo("softwareVersion", deviceInfo.get("softwareVersion"));
                mDevice.putExtraInfo("manufacturer", deviceInfo.get("manufacture"));
                mDevice.putExtraInfo("PnPId", deviceInfo.get("PnPId"));

                if (dataReceiveListener != null) {
                    dataReceiveListener.onDeviceInfoUpdate(mDevice, deviceInfo);
                }

                // Setup continues only when the glucose measurement and RACP characteristics are
                // both present. Otherwise the link is dropped first, and then error 3108 is
                // reported to the listener if one was given.
                if (checkRequiredServiceSupported(DeviceMaster_BleSigGlucose.this, mDevice)) {
                    runEnableNotificationIndications(DeviceMaster_BleSigGlucose.this);
                } else {
                    disconnectQuietly();
                    if (listener != null) {
                        int errorCode = 3108;
                        String errorMessage = "required service not supported";
                        listener.onError(mDevice, errorCode, errorMessage);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failed device-information read ends setup. The code disconnects before passing
                // the original code and message on unchanged.
                disconnectQuietly();
                if (listener != null) {
                    listener.onError(mDevice, errorCode, errorMessage);
                }
            }

            @Override
            public void onDataPost(Map data) {
                // The lifecycle callbacks here and in the other command callbacks hand the
                // anonymous callback itself to CallbackNotifier; none of them changes state in
                // this class.
                CallbackNotifier.notifyData(this, data);
            }

            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        }).execute();
    }

    static boolean checkRequiredServiceSupported(DeviceMaster_BleSigGlucose oBLEMaster, Device device) {
        return oBLEMaster.isRequiredServiceSupported(device);
    }

    /**
     * Has a side effect: it caches the three glucose characteristics. It returns false when no
     * GATT exists for the device id. The context characteristic may be null without failing the
     * check; for example, a meter with measurement and RACP but no context returns true.
     */
    private boolean isRequiredServiceSupported(Device device) {
        BluetoothGatt bluetoothGatt = mBleManager.getBluetoothGatt(device.getId());
        if (bluetoothGatt == null) return false;

        // If the service is absent, the fields keep whatever they held before, and the null test
        // below alone decides the result.
        BluetoothGattService service = mBleManager.getBluetoothGatt(device.getId()).getService(GLS_SERVICE_UUID);
        if (service != null) {
            glucoseMeasurementCharacteristic = service.getCharacteristic(GM_CHARACTERISTIC);
            glucoseMeasurementContextCharacteristic = service.getCharacteristic(GM_CONTEXT_CHARACTERISTIC);
            recordAccessControlPointCharacteristic = service.getCharacteristic(RACP_CHARACTERISTIC);

        }
        if (glucoseMeasurementCharacteristic == null || recordAccessControlPointCharacteristic == null) {
            return false;
        } else {
            return true;
        }
    }

    static void runEnableNotificationIndications(DeviceMaster_BleSigGlucose oBLEMaster) {
        oBLEMaster.internalEnableNotificationIndications();
    }

    /**
     * Enables the subscriptions one at a time, each started from the previous completion. With a
     * context characteristic, the order is measurement notify, context notify, RACP indicate, then
     * battery read. Without it, the order is measurement notify, RACP indicate, battery-level
     * notify, then battery read. Only the second order subscribes to battery-level notifications.
     */
    private void internalEnableNotificationIndications() {
        BleManager.getInstance().enableNotification(mDevice.getId(), GLS_SERVICE_UUID, GM_CHARACTERISTIC, new NotifyRequest.NotifyChangeListener() {
            @Override
            public void onComplete(boolean isEnable) {
                // isEnable is not checked, so the chain goes on whether the measurement
                // notification reports enabled or not.
                if(getGlucoseMeasurementContextCharacteristic(DeviceMaster_BleSigGlucose.this) != null) {
                    BleManager.getInstance().enableNotification(mDevice.getId(), GLS_SERVICE_UUID, GM_CONTEXT_CHARACTERISTIC, new NotifyRequest.NotifyChangeListener() {
                        @Override
                    public void onComplete(boolean bEnabled) {
                        // 设置RACP Indication
                        BleManager.getInstance().enableIndication(mDevice.getId(), GLS_SERVICE_UUID, RACP_CHARACTERISTIC, new IndicateRequest.IndicateListener() {
                            @Override
                            public void onComplete() {
                                // Success and failure of the RACP indication both move on to the
                                // battery read, so a meter that refuses the indication still
                                // reaches ready.
                                runReadBatteryInfo(DeviceMaster_BleSigGlucose.this);
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                runReadBatteryInfo(DeviceMaster_BleSigGlucose.this);
                            }

                            @Override
                            public void onStart() {
                                RequestCallbacks.notifyStart(this);
                            }
                        },true);
                    }

                    // A failed context notification is only reported through RequestCallbacks.
                    // Nothing further is started from here, so readyDevice is not reached on this
                    // path.
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        RequestCallbacks.notifyError(this, errorCode, errorMessage);
                    }

                    @Override
                    public void onStart() {
                        RequestCallbacks.notifyStart(this);
                    }
                },true);

            } else {
                // 设置RACP Indication
                BleManager.getInstance().enableIndication(mDevice.getId(), GLS_SERVICE_UUID, RACP_CHARACTERISTIC, new IndicateRequest.IndicateListener() {
                    @Override
                    public void onComplete() {
                        BleManager.getInstance().enableNotification(mDevice.getId(),
                                BatteryService.uuid,
                                BatteryService.Characteristics.batteryLevel.getUUID(),
                                new NotifyRequest.NotifyChangeListener() {
                            @Override
                            public void onComplete(boolean isEnable) {
                                // Both outcomes of the battery-level subscription lead to the
                                // one-shot battery read, so a meter without a battery service
                                // still continues setup.
                                runReadBatteryInfo(DeviceMaster_BleSigGlucose.this);
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {
                                runReadBatteryInfo(DeviceMaster_BleSigGlucose.this);
                            }

                            @Override
                            public void onStart() {
                                RequestCallbacks.notifyStart(this);
                            }
                        },true);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        runReadBatteryInfo(DeviceMaster_BleSigGlucose.this);
                    }

                    @Override
                    public void onStart() {
                        RequestCallbacks.notifyStart(this);
                    }
                },true);
            }
        }

            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);
            }

            @Override
            public void onError(int code, String message) {
                // A failed measurement notification stops the chain the same way: the error goes
                // only to RequestCallbacks, and no later step is started.
                RequestCallbacks.notifyError(this, code, message);
            }
        },true);

    }

    static void runReadBatteryInfo(DeviceMaster_BleSigGlucose oBLEMaster) {
        oBLEMaster.internalReadBatteryInfo();
    }

    static BluetoothGattCharacteristic getGlucoseMeasurementContextCharacteristic(DeviceMaster_BleSigGlucose oBLEMaster) {
        return oBLEMaster.glucoseMeasurementContextCharacteristic;
    }

    /**
     * Reads the battery level once, then hands over to the current-time read on both success and
     * error. The map entry named after the batteryLevel characteristic must hold an Integer,
     * because the cast unboxes it directly.
     */
    private void internalReadBatteryInfo() {
        new ReadBatteryInfo(mDevice, new Callback() {
            @Override
            public void onComplete(Map<String, Object> deviceInfo) {
                int batteryLevel = (int)deviceInfo.get(BatteryService.Characteristics.batteryLevel.name());
                runUpdateBatteryLevel(DeviceMaster_BleSigGlucose.this, batteryLevel);
                mDevice.putExtraInfo("batteryLevel", batteryLevel);
                runReadCurrentTime(DeviceMaster_BleSigGlucose.this);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                runReadCurrentTime(DeviceMaster_BleSigGlucose.this);
            }

            @Override
            public void onDataPost(Map data) {
                CallbackNotifier.notifyData(this, data);
            }

            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        }).execute();
    }

    static void runUpdateBatteryLevel(DeviceMaster_BleSigGlucose oBLEMaster, int batteryLevel) {
        oBLEMaster.updateBatteryLevel(batteryLevel);
    }

    /**
     * Builds a fresh map on each call instead of mutating the old one. A map already handed to
     * onBatteryChange therefore keeps the value it had when it was sent.
     */
    private void updateBatteryLevel(int batteryLevel) {
        Map<String, Object> batteryLevelData = new HashMap<>();
        batteryLevelData.put("batteryLevel", batteryLevel);
        batteryInfo = batteryLevelData;
        mDevice.putExtraInfo("batteryLevel", batteryLevel);
    }

    static void runReadCurrentTime(DeviceMaster_BleSigGlucose oBLEMaster) {
        oBLEMaster.internalReadCurrentTime();
    }

    /**
     * Last setup step. On success it records the device clock as patchClock, cast from the
     * currentTime entry, and the phone's wall clock as sdkClock, taken together as a pair. Success
     * and error both call readyDevice, guarded by isDeviceReady so that a repeated read does not
     * ready the device twice.
     */
    private void internalReadCurrentTime() {
        new ReadCurrentTime(mDevice, new Callback() {
            @Override
            public void onComplete(Map<String, Object> deviceInfo) {
                patchClock = (long)deviceInfo.get(CurrentTimeService.Characteristics.currentTime.name());
                sdkClock = System.currentTimeMillis();
                // listener here is the field visible to this class, not the parameter of
                // readDeviceInfo, which is out of scope in this method.
                if (!isDeviceReady()) {
                    // 此时设备已被认为就绪
                    // 回调READY EVENT
                    readyDevice(listener);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isDeviceReady()) {
                    // 此时设备已被认为就绪
                    // 回调READY EVENT
                    readyDevice(listener);
                }
            }

            @Override
            public void onDataPost(Map data) {
                CallbackNotifier.notifyData(this, data);
            }

            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        }).execute();
    }

    /**
     * One-shot read using the caller's callback. It does not update patchClock or sdkClock.
     */
    public void readCurrentTime(Callback callback) {
        new ReadCurrentTime(mDevice, callback).execute();
    }

    /**
     * Also used by the periodic poll. Called directly, it leaves batteryInfo untouched unless the
     * caller's callback updates it.
     */
    public void readBatteryLevel(Callback callback) {
        new ReadBatteryInfo(mDevice, callback).execute();
    }

    @Override
    public Map<String, Object> getCurrentBatteryInfo() {
        // Returns the cached map as is, so the result is null before any battery value has been
        // read or received.
        return batteryInfo;
    }

    @Override
    protected void readyDevice(BluetoothConnectListener listener) {
        // 调用super.readyDevice
        super.readyDevice(listener);

        // 开始电量测量
        startBatteryLevelTask();
        // 拉去最新的指令数据
        getLatestNewRecords();
    }


    @Override
    public void destroy() {
        // 停止电量测量
        stopBatteryLevelTask();
        // Polling is cancelled before super.destroy, so no further tick starts a battery read
        // against this instance after teardown.
        super.destroy();
    }

    @Override
    protected void handleDataReceived(Device device, final BluetoothGattCharacteristic characteristic, final byte[] value) {

        // Only battery-level notifications are acted on here. The payload must be exactly one
        // byte, and a value outside 0 to 100 is dropped. For example, a byte 0x64 reads as 100 and
        // is accepted, while 0x65 reads as 101 and is ignored.
        if(characteristic.getUuid().equals(BatteryService.Characteristics.batteryLevel.getUUID())) {
            BpPayloadReader reader = new BpPayloadReader(value);
            if (reader.size() == 0x01) {
                // 0x11: unsigned 8-bit value at offset 0
                int batteryLevel = reader.getIntValue(0x11, 0);
                if(batteryLevel >= 0 && batteryLevel <=100) {
                    updateBatteryLevel(batteryLevel);
                    if(dataReceiveListener != null) {
                        // Listeners see the new one-entry map only after batteryInfo has been
                        // replaced.
                        dataReceiveListener.onBatteryChange(mDevice, batteryInfo);
                    }
                }
            }
        } else if(characteristic.getUuid().equals(GM_CHARACTERISTIC)) {
            // 血糖数值(必要)
        } else if (characteristic.getUuid().equals(GM_CONTEXT_CHARACTERISTIC)) {
            // 血糖补充信息(可选)
        } else if(characteristic.getUuid().equals(RACP_CHARACTERISTIC)) {
        }

    }

    // -------------------------------- Battery measurement --------------------------

    public void startBatteryLevelTask() {
        // Cancelling the old id first means a second call replaces the poll instead of adding
        // another one. The interval is 60000 ms, so the battery is read once every 60 seconds.
        timer.cancel(queryDeviceBatteryInfoTimerId);
        queryDeviceBatteryInfoTimerId = timer.interval(60000L, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                runQueryDeviceBatteryInfo(DeviceMaster_BleSigGlucose.this);
            }
        });
    }

    public void stopBatteryLevelTask() {
        timer.cancel(queryDeviceBatteryInfoTimerId);
    }

    static void runQueryDeviceBatteryInfo(DeviceMaster_BleSigGlucose oBLEMaster) {
        oBLEMaster.queryDeviceBatteryInfo();
    }

    /**
     * Unlike the setup read, this one pushes the new map to dataReceiveListener.onBatteryChange.
     * Errors go only to CallbackNotifier, so a failed tick leaves batteryInfo at its last value
     * and the next tick tries again.
     */
    private void queryDeviceBatteryInfo() {
        readBatteryLevel(new Callback() {
            @Override
            public void onComplete(Map<String, Object> deviceInfo) {
                int batteryLevel = (int)deviceInfo.get(BatteryService.Characteristics.batteryLevel.name());
                runUpdateBatteryLevel(DeviceMaster_BleSigGlucose.this, batteryLevel);
                if (dataReceiveListener != null) {
                    dataReceiveListener.onBatteryChange(mDevice, batteryInfo);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                CallbackNotifier.notifyError(this, errorCode, errorMessage);
            }

            @Override
            public void onDataPost(Map data) {
                CallbackNotifier.notifyData(this, data);
            }

            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);

            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
    }

    /**
     * Forwards each DeviceDataListener event to dataReceiveListener, which is read at call time. A
     * listener set after construction is therefore still reached, and a null one is skipped.
     * Received data passes through DelegateDataReceiveCallback, while time samples and download
     * summaries go to DeviceStatusNotifier instead.
     */
    protected DeviceDataListener delegate = new DeviceDataListener() {
        @Override
        public void onReceiveData(Device device, Map<String, Object> data) {
            DelegateDataReceiveCallback.getInstance().onReceiveData(device, data, dataReceiveListener);
        }

        @Override
        public void onLeadStatusChange(Device device, boolean isLeadOn) {
            if (dataReceiveListener != null)
                dataReceiveListener.onLeadStatusChange(device, isLeadOn);
        }

        @Override
        public void onFlashStatusChange(Device device, int status) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onFlashStatusChange(device, status);
            }
        }

        // This overload carries a time sample (timestamp, offset and sequence number) rather than
        // a flash status and is routed to notifyTimeSample.
        @Override
        public void onFlashStatusChange(Device device, long timestampInMilli, double offsetInMilli, long seq) {
            DeviceStatusNotifier.notifyTimeSample(this, device, timestampInMilli, offsetInMilli, seq);
        }

        @Override
        public void onDataDownloadSummaryInfo(Device device, DataSummaryInfo info) {
            DeviceStatusNotifier.notifyDataSummary(this, device, info);
        }

        @Override
        public void onBatteryChange(Device device, Map<String, Object> batteryInfo) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onBatteryChange(device, batteryInfo);
            }
        }

        @Override
        public void onFlashUploadFinish(Device device) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onFlashUploadFinish(device);
            }
        }

        @Override
        public void onDeviceInfoUpdate(Device device, Map<String, Object> deviceInfo) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onDeviceInfoUpdate(device, deviceInfo);
            }
        }
    };

// --------------------------------------- 以下为数据操作指令 --------------------------------------

    private void getLatestNewRecords() {
        // Sends GetAllRecords, not GetNewRecords, over RACP. The completed data goes first to
        // SigDataManager and then to the data receiver through DelegateDataReceiveCallback. Errors
        // only reach CallbackNotifier, so a failed fetch does not undo the ready state.
        new GetAllRecords(mDevice, GLS_SERVICE_UUID, RACP_CHARACTERISTIC, new Callback() {
            @Override
            public void onComplete(Map<String, Object> data) {
                SigDataManager.getInstance().notifySigGlucoseData(data);
                // 通知DataRecevier接收数据
                DelegateDataReceiveCallback.getInstance().onReceiveData(mDevice, data, dataReceiveListener);

            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                CallbackNotifier.notifyError(this, errorCode, errorMessage);
            }

            @Override
            public void onDataPost(Map data) {
                CallbackNotifier.notifyData(this, data);
            }

            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);

            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        }).execute();
    }

    /**
     * 拉取血糖仪里面存储的所有血糖数据
     * 并通过{Callback}接口进行回调
     */
    public void getAllRecords(Callback callback) {
        // Each record command below builds a command bound to the glucose service and the RACP
        // characteristic and runs it with the caller's callback. None of them touches batteryInfo
        // or the cached characteristics.
        new GetAllRecords(mDevice, GLS_SERVICE_UUID, RACP_CHARACTERISTIC, callback).execute();
    }

    /**
     * 拉取血糖仪里面新的血糖数据
     * 并通过{Callback}接口进行回调
     */
    public void getNewRecords(Callback callback) {
        new GetNewRecords(mDevice, GLS_SERVICE_UUID, RACP_CHARACTERISTIC, callback).execute();
    }

    /**
     * 拉取血糖仪里面的第一条血糖数据
     * 并通过{Callback}接口进行回调
     */
    public void getFirstRecord(Callback callback) {
        new GetFirstRecords(mDevice, GLS_SERVICE_UUID, RACP_CHARACTERISTIC, callback).execute();
    }

    /**
     * 拉取血糖仪里面的最后一条血糖数据
     * 并通过{Callback}接口进行回调
     */
    public void getLastRecord(Callback callback) {
        new GetLastRecords(mDevice, GLS_SERVICE_UUID, RACP_CHARACTERISTIC, callback).execute();
    }

    public void deleteAllRecords(Callback callback) {
        // Sends the delete command over RACP with the caller's callback. No local data is cleared
        // here.
        new DeleteAllRecords(mDevice, GLS_SERVICE_UUID, RACP_CHARACTERISTIC, callback).execute();
    }

    public void readDeviceInfo(Callback callback) {
        // Public overload that runs the device-information command outside the setup chain. No
        // extra info is copied, and no service check or subscription follows.
        new ReadDeviceInfo(mDevice, callback).execute();
    }

}
