/*
 * Runs a Bluetooth LE pulse oximeter session: the connect flow calls readDeviceInfo, which stores
 * device details and starts a battery read that marks the device ready, starts a 60-second battery
 * poll, checks for the pulse oximeter service and enables its measurement notifications.
 * Notifications of exactly 12 bytes go to onDataParse, which decodes SpO2, pulse rate and
 * perfusion index into a VitalData record, hands it to the delegate listener and posts a save
 * event. The latest battery level lives in batteryInfo, which is refreshed by the poll and by
 * battery notifications and copied into every measurement. The timer runs from readyDevice until
 * destroy.
 */
package com.brirotro.sdk.base;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.DelegateDataReceiveCallback;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.device.c208s.command.ReadDeviceInfo;
import com.brirotro.sdk.device.sig.glucose.command.ReadBatteryInfo;
import com.brirotro.sdk.device.sig.glucose.command.ReadCurrentTime;
import com.brirotro.sdk.device.sig.uuid.BatteryService;
import com.brirotro.sdk.device.sig.uuid.DeviceInfoService;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.DeviceInfoGsonUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;
import com.brirotro.sdk.utils.MacUtils;
import com.brirotro.sdk.utils.RxTimer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.brirotro.sdk.common.ble.BpPayloadReader;

public class DeviceMaster_C208S extends DeviceMaster {

    private static final String TAG = "DeviceMaster_C208S";

    /**
     * Standard Bluetooth SIG identifiers for the Pulse Oximeter service (0x1822) and its PLX
     * Continuous Measurement characteristic (0x2A5F), used both by the support check and to enable
     * notifications.
     */
    public static final UUID PULSE_OXIMETER_SERVICE_UUID = UUID.fromString("00001822-0000-1000-8000-00805f9b34fb");
    private static final UUID PLX_CONTINUOUS_MEASUREMENT_CHARACTERISTIC_UUID = UUID.fromString("00002a5f-0000-1000-8000-00805f9b34fb");

    /**
     * Written by isRequiredServiceSupported; its non-null state is the result of that check.
     */
    private BluetoothGattCharacteristic poMeasurementCharacteristic;
    private RxTimer timer;
    /**
     * Id of the current 60-second battery interval, kept so it can be cancelled before a new one
     * starts and when polling stops.
     */
    private long queryDeviceBatteryInfoTimerId;
    /**
     * Single-entry map under "batteryLevel", replaced as a whole on each reading; null until the
     * first reading arrives.
     */
    protected Map<String, Object> batteryInfo;


    public DeviceMaster_C208S(Context context, DeviceHub deviceHub, Device device) {
        super(context, deviceHub, device);
        this.mContext = context;
        this.mDevice = device;
        this.deviceHub = deviceHub;
        this.timer = new RxTimer();
        this.mMainHandler = new Handler(Looper.getMainLooper());
        EventBusHelper.register(this);
    }

    /**
     * get device battery info
     */
    private void queryDeviceBatteryInfo() {
        // Called by the timer tick; only onComplete does work, and the other callbacks defer to
        // the interface defaults, so a failed read leaves batteryInfo and listeners untouched. The
        // int cast unboxes, so a result without the batteryLevel key throws.
        readBatteryLevel(new Callback() {
            @Override
            public void onCancel() {
                Callback.super.onCancel();
            }

            @Override
            public void onError(int errorCode, String message) {
                Callback.super.onError(errorCode, message);
            }

            @Override
            public void onStart() {
                Callback.super.onStart();
            }

            @Override
            public void onComplete(Map<String, Object> data) {
                int batteryLevel = (int) data.get(BatteryService.Characteristics.batteryLevel.name());

                updateBatteryLevel(batteryLevel);
                if (dataReceiveListener != null) {
                    dataReceiveListener.onBatteryChange(mDevice, batteryInfo);
                }
            }

            @Override
            public void onDataPost(Map info) {
                Callback.super.onDataPost(info);
            }
        });
    }

    /**
     * Battery read that also drives the connect sequence: while the device is not ready, both the
     * success and the error branch call readyDevice, read the battery again, publish it, then
     * either enable notifications or disconnect and report error 3108. A failed first read
     * therefore does not stop the connection.
     */
    private void internalReadBatteryInfo(){
        ReadBatteryInfo readBatteryInfo = new ReadBatteryInfo(mDevice, new Callback() {
            @Override
            public void onCancel() {
                Callback.super.onCancel();
            }

            @Override
            public void onError(int errorCode, String message) {
                // Once the device is ready, a read error is ignored.
                if (!isDeviceReady()) {
                    readyDevice(listener);
                    readBatteryLevel(new Callback() {
                        @Override
                        public void onCancel() {
                            Callback.super.onCancel();
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Callback.super.onError(errorCode, message);
                        }

                        @Override
                        public void onStart() {
                            Callback.super.onStart();
                        }

                        @Override
                        public void onComplete(Map<String, Object> data) {
                            int batteryLevel = (int) data.get(BatteryService.Characteristics.batteryLevel.name());

                            updateBatteryLevel(batteryLevel);
                            if (dataReceiveListener != null) {
                                dataReceiveListener.onBatteryChange(mDevice, batteryInfo);
                            }
                            // Besides deciding the branch, this check stores the measurement
                            // characteristic in poMeasurementCharacteristic.
                            if (isRequiredServiceSupported(mDevice)) {
                                internalEnableNotificationIndications();
                            }else {
                                disconnectQuietly();
                                if (listener != null) {
                                    listener.onError(mDevice, 3108, "required service not supported");
                                }
                            }
                        }

                        @Override
                        public void onDataPost(Map info) {
                            Callback.super.onDataPost(info);
                        }
                    });
                }
            }

            @Override
            public void onStart() {
                Callback.super.onStart();
            }

            @Override
            public void onComplete(Map<String, Object> data) {
                // The first read only records the level in the device extras; batteryInfo and the
                // listener are updated by the follow-up read inside the not-ready branch.
                int batteryLevel = (int) data.get(BatteryService.Characteristics.batteryLevel.name());
                mDevice.putExtraInfo("batteryLevel", batteryLevel);
                // Every successful read resets the inherited patchClock to -1 and stamps sdkClock
                // with the current time, including the read started after notifications are
                // enabled.
                patchClock = -1;
                sdkClock = System.currentTimeMillis();
                if (!isDeviceReady()) {
                    readyDevice(listener);
                    readBatteryLevel(new Callback() {
                        @Override
                        public void onCancel() {
                            Callback.super.onCancel();
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Callback.super.onError(errorCode, message);
                        }

                        @Override
                        public void onStart() {
                            Callback.super.onStart();
                        }

                        @Override
                        public void onComplete(Map<String, Object> data) {
                            int batteryLevel = (int) data.get(BatteryService.Characteristics.batteryLevel.name());

                            updateBatteryLevel(batteryLevel);
                            if (dataReceiveListener != null) {
                                dataReceiveListener.onBatteryChange(mDevice, batteryInfo);
                            }
                            if (isRequiredServiceSupported(mDevice)) {
                                internalEnableNotificationIndications();
                            }else {
                                disconnectQuietly();
                                if (listener != null) {
                                    listener.onError(mDevice, 3108, "required service not supported");
                                }
                            }
                        }

                        @Override
                        public void onDataPost(Map info) {
                            Callback.super.onDataPost(info);
                        }
                    });
                }
            }

            @Override
            public void onDataPost(Map info) {
                Callback.super.onDataPost(info);
            }
        });
        readBatteryInfo.execute();
    }

    private void internalEnableNotificationIndications(){
        // Only 12-byte payloads reach onDataParse; null events, null payloads and any other length
        // are dropped without a log. The receiver is registered before notifications are enabled,
        // so frames arriving right after enabling already have a handler.
        mBleManager.registDataListener(mDevice.getId(), new BleManager.DataReceiver() {
            @Override
            public void onDataReceive(CharacteristicChangedEvent event) {
                if (event != null && event.data != null && event.data.length == 12) {
                    onDataParse(event.data);
                }
            }
        });

        // Completion starts one more battery read whether isSuccess is true or false; on the
        // connect path readyDevice has already run by then, so that read only refreshes the
        // battery extra and the clocks. Errors fall through to the interface default.
        BleManager.getInstance().enableNotification(mDevice.getId(), PULSE_OXIMETER_SERVICE_UUID, PLX_CONTINUOUS_MEASUREMENT_CHARACTERISTIC_UUID,new NotifyRequest.NotifyChangeListener() {
            @Override
            public void onComplete(boolean isSuccess) {
                internalReadBatteryInfo();
            }

            @Override
            public void onError(int code, String errorMsg) {
                NotifyRequest.NotifyChangeListener.super.onError(code, errorMsg);
            }

            @Override
            public void onStart() {
                NotifyRequest.NotifyChangeListener.super.onStart();
            }
        }, true);
    }

    private boolean isRequiredServiceSupported(Device device) {
        // Returns true only when the current GATT exposes the pulse oximeter service and that
        // service contains the continuous measurement characteristic.
        BluetoothGattService service = mBleManager.getBluetoothGatt(device.getId()).getService(PULSE_OXIMETER_SERVICE_UUID);
        if (service != null) {
            poMeasurementCharacteristic = service.getCharacteristic(PLX_CONTINUOUS_MEASUREMENT_CHARACTERISTIC_UUID);
        }
        return poMeasurementCharacteristic != null;
    }

    private void updateBatteryLevel(int batteryLevel) {
        // A new map is built on every call, so a map already handed to a listener is not altered
        // by later readings.
        Map<String, Object> bi = new HashMap<>();
        bi.put("batteryLevel", batteryLevel);
        batteryInfo = bi;
        mDevice.putExtraInfo("batteryLevel", batteryLevel);
    }

    public void startBatteryLevelTask() {
        // Cancelling first makes repeated calls, such as a second readyDevice, restart the poll
        // instead of running two intervals; the period is 60,000 ms.
        timer.cancel(queryDeviceBatteryInfoTimerId);
        queryDeviceBatteryInfoTimerId = timer.interval(60 * 1000L, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                queryDeviceBatteryInfo();
            }
        });
    }

    public void stopBatteryLevelTask() {
        timer.cancel(queryDeviceBatteryInfoTimerId);
    }

    @Override
    public void destroy() {
        //destroy battery timer task.
        stopBatteryLevelTask();
        super.destroy();
    }

    @Override
    public Map<String, Object> getCurrentBatteryInfo() {
        // Null before the first battery reading.
        return batteryInfo;
    }

    @Override
    protected void handleDataReceived(Device device, BluetoothGattCharacteristic characteristic, byte[] data) {
        UUID characteristicId = characteristic.getUuid();
        // Only battery level notifications are handled here; every other characteristic is
        // ignored.
        if (characteristicId.equals(BatteryService.Characteristics.batteryLevel.getUUID())) {
            BpPayloadReader reader = new BpPayloadReader(data);
            // A battery level payload must hold exactly one value; empty or longer payloads are
            // dropped.
            int type = reader.size();
            if (type != 1) {
                return;
            }
            // 17: unsigned 8-bit value at offset 0
            int batteryLevel = reader.getIntValue(17, 0);
            // Out-of-range readings, such as 101, are discarded without touching batteryInfo or
            // notifying the listener.
            if (batteryLevel < 0 || batteryLevel > 100) {
                return;
            }
            updateBatteryLevel(batteryLevel);
            if (dataReceiveListener != null) {
                dataReceiveListener.onBatteryChange(mDevice, batteryInfo);
            }
        }
    }

    @Override
    protected void readDeviceInfo(final BluetoothConnectListener listener, final BleConnectOptions options) {
        // The first step shown of the connect flow; success continues into
        // internalReadBatteryInfo, and failure disconnects and passes the original error code and
        // message to the connect listener.
        ReadDeviceInfo deviceInfo = new ReadDeviceInfo(mDevice, new Callback() {
            @Override
            public void onCancel() {
                Callback.super.onCancel();
            }

            @Override
            public void onError(int errorCode, String message) {
                // 断开连接
                disconnectQuietly();
                if (listener != null) {
                    listener.onError(mDevice, errorCode, message);
                }
            }

            @Override
            public void onStart() {
                Callback.super.onStart();
            }

            @Override
            public void onComplete(Map<String, Object> data) {
                // Refreshes RSSI, then copies the read fields into device extras under renamed
                // keys, for example firmwareVersion becomes fwVersion and manufacture becomes
                // manufacturer.
                readRssi();
                //device Extra info
                mDevice.putExtraInfo("modelNumber", data.get("modelNumber"));
                mDevice.putExtraInfo("fwVersion", data.get("firmwareVersion"));
                mDevice.putExtraInfo("hwVersion", data.get("hardwareVersion"));
                mDevice.putExtraInfo("softwareVersion", data.get("softwareVersion"));
                mDevice.putExtraInfo("manufacturer", data.get("manufacture"));
                // The serial number is built from MacUtils with the context and the "C208S_"
                // prefix, not from the device information just read.
                mDevice.putExtraInfo("sn", "C208S_" + MacUtils.getMacAddress(mContext));

                // Continues the connection: this battery read is what calls readyDevice and
                // enables notifications.
                internalReadBatteryInfo();
            }

            @Override
            public void onDataPost(Map info) {
                Callback.super.onDataPost(info);
            }
        });
        deviceInfo.execute();
    }

    @Override
    protected void readyDevice(BluetoothConnectListener listener) {
        super.readyDevice(listener);
        // Starts the battery poll after the base class has marked the device ready.
        startBatteryLevelTask();
    }

    public void onDataParse(byte[] data) {
        // RSSI is refreshed on every call, before the null check, so even ignored frames update
        // it.
        readRssi();
        if (data == null) {
            return;
        }
        // The first byte holds the measurement flags; it is read unsigned so 0x1c compares as 28.
        int cmd = data[0] & 0xFF;
        // only PLX continuous measurement frames (flags 0x1c) are parsed
        if (cmd == 28) {
            // Bytes 1–2 hold SpO2 and bytes 3–4 the pulse rate, each unsigned 16-bit
            // little-endian; for example bytes 0x62 0x00 give 98. Bytes 5–9 are not read.
            byte[] spo2Array = Arrays.copyOfRange(data, 1, 3);
            int spo2 = ByteBuffer.wrap(spo2Array).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;

            byte[] prArray = Arrays.copyOfRange(data, 3, 5);
            int pr = ByteBuffer.wrap(prArray).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;

            // For a 12-byte frame this range is exactly bytes 10–11, read as a little-endian
            // 16-bit value; frames shorter than 12 bytes passed in directly make these reads
            // throw.
            byte[] piArray = Arrays.copyOfRange(data, 10, data.length);
            int pif12 = ByteBuffer.wrap(piArray).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;
            double pi;
            // These are the IEEE 11073 SFLOAT special codes, compared against the whole 16 bits,
            // so they match only when the exponent nibble is zero. All five yield the same -1
            // sentinel for pi, and only 0x801 is not logged.
            if (pif12 == 0x07ff) {
                LogUtils.w(TAG, LogCommon.getPrefix(mDevice)
                        + ", " + "#onError: pi = " + "0x07ff, " + "NaN", new Object[0]);
                pi = -1d;
            } else if (pif12 == 0x800) {
                LogUtils.w(TAG, LogCommon.getPrefix(mDevice)
                        + ", " + "#onError: pi = " + "0x800, " + "NRes", new Object[0]);
                pi = -1d;
            } else if (pif12 == 0x7fe) {
                LogUtils.w(TAG, LogCommon.getPrefix(mDevice)
                        + ", " + "#onError: pi = " + "0x7fe, " + "+ infinity", new Object[0]);
                pi = -1d;
            } else if (pif12 == 0x802) {
                LogUtils.w(TAG, LogCommon.getPrefix(mDevice)
                        + ", " + "#onError: pi = " + "0x802, " + "- infinity", new Object[0]);
                pi = -1d;
            } else if (pif12 == 0x801) {
                pi = -1d;
            } else {
                // exponent in the upper 4 bits of byte 11, mantissa taken from the low 12 bits
                int pif4 = data[11];
                if (pif4 < 0) {
                    // -~x - 1 equals x, so this branch and the else branch give the same
                    // arithmetic shift, a signed exponent; for example data[11] = 0xE0 (-32) gives
                    // -2.
                    pif4 = -~(pif4 >> 4) - 1;
                } else {
                    pif4 >>= 4;
                }
                // The signed low 12 bits (byte 10 and the low 4 bits of byte 11) form the mantissa.
                // For example, byte 10 = 0x2D and byte 11 = 0xF0 give |10^-1 * 45| =
                // 4.5.
                int mantissa = pif12 & 0x0fff;
                // Sign-extends the 12-bit mantissa: 0xFFF is at least 0x800, so it becomes -1.
                if (mantissa >= 0x0800) {
                    mantissa -= 0x1000;
                }
                // Math.abs turns a negative mantissa positive: bytes 0xFF and 0x0F give mantissa
                // -1 and exponent 0, so pi is 1.0.
                pi = Math.abs(Math.pow(10, pif4) * mantissa);
            }
            // Insertion order is pi, time, spo2, pr, battery; time is read once here and reused
            // for the record's time fields.
            Map<String, Object> result = new LinkedHashMap<>();
            result.put(CheckmeO2Constants.DataKeys.pi, pi);
            result.put(DataType.DataKey.time, System.currentTimeMillis());
            result.put(CheckmeO2Constants.DataKeys.spo2, spo2);
            result.put(CheckmeO2Constants.DataKeys.pr, pr);
            if (batteryInfo != null && batteryInfo.get("batteryLevel") != null) {
                result.put(DataType.DataKey.battery, batteryInfo.get("batteryLevel"));
            } else {
                // -1 marks that no battery reading has arrived yet.
                result.put(DataType.DataKey.battery, -1);
            }


            VitalData vitalData = new VitalData();
            vitalData.deviceID = mDevice.getId();
            // Both id fields of the record receive the same device id.
            vitalData.deviceId = mDevice.getId();
            vitalData.deviceModel = DeviceModel.ChoiceMMed_C208S;
            vitalData.putData(CheckmeO2Constants.DataKeys.deviceType, DeviceModel.ChoiceMMed_C208S.name());
            vitalData.deviceName = mDevice.getName();
            vitalData.deviceSN = mDevice.getSn();
            vitalData.setTime((long) result.get(DataType.DataKey.time));
            vitalData.putData(DataType.DataKey.time, result.get(DataType.DataKey.time));
            vitalData.putData(DataType.DataKey.receiveTime, result.get(DataType.DataKey.time));

            /**
             * flash数据标识
             */
            vitalData.putData(DataType.DataKey.flash, false);
            vitalData.putData(DataType.DataKey.rssi, mDevice.getRssi());
            /**
             * 接收时间
             */
            vitalData.putData(DataType.DataKey.receiveTime, System.currentTimeMillis());
            // Stores the device extras (model, versions, serial number, battery level) as JSON, so
            // each record carries the device details known when the frame arrived.
            vitalData.putData(DataType.DataKey.deviceInfo, DeviceInfoGsonUtils.filterMapToJson(mDevice.getExtras()));

            vitalData.addExtras(result);
            SampleData sampleData = new SampleData(vitalData);
            if (delegate != null) {
                // The "data" and recordTime entries are added only on the delegate path;
                // recordTime equals time.
                result.put("data", sampleData);
                result.put(DataType.DataKey.recordTime, result.get(DataType.DataKey.time));
                delegate.onReceiveData(mDevice, result);
            }
            LogUtils.v(TAG, LogCommon.getPrefix(mDevice, this) + ", " + GSON.toJson(vitalData), new Object[0]);
            // A save event is posted for every parsed frame, whether or not a delegate is set.
            DatabaseManager.postDataSaveEvent(vitalData);
        }
    }

    /**
     * Relays device events to dataReceiveListener when one is set; onReceiveData goes through the
     * DelegateDataReceiveCallback singleton, which receives the listener even when it is null. The
     * last two methods defer to the interface defaults.
     */
    protected DeviceDataListener delegate = new DeviceDataListener() {
        @Override
        public void onDeviceInfoUpdate(Device device, Map<String, Object> data) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onDeviceInfoUpdate(device, data);
            }
        }

        @Override
        public void onFlashStatusChange(Device device, int flashStatus) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onFlashStatusChange(device, flashStatus);
            }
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
        public void onLeadStatusChange(Device device, boolean leadsOff) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onLeadStatusChange(device, leadsOff);
            }
        }

        @Override
        public void onReceiveData(Device device, Map<String, Object> deviceStatus) {
            DelegateDataReceiveCallback.getInstance().onReceiveData(device, deviceStatus, dataReceiveListener);
        }

        @Override
        public void onFlashStatusChange(Device device, long tims, double value, long size) {
            DeviceDataListener.super.onFlashStatusChange(device, tims, value, size);

        }

        @Override
        public void onDataDownloadSummaryInfo(Device device, DataSummaryInfo info) {
            DeviceDataListener.super.onDataDownloadSummaryInfo(device, info);
        }
    };

    /**
     * Runs a single battery read and reports only through the given callback; neither batteryInfo
     * nor the device extras are updated.
     */
    public void readBatteryLevel(final Callback callback) {
        ReadBatteryInfo readBatteryInfo = new ReadBatteryInfo(mDevice, callback);
        readBatteryInfo.execute();
    }

    public void readCurrentTime(final Callback callback) {
        ReadCurrentTime readCurrentTime = new ReadCurrentTime(mDevice, callback);
        readCurrentTime.execute();
    }

    public void readDeviceInfo(final Callback callback) {
        // Only onComplete reaches the caller's callback; before forwarding, it replaces the
        // serialNumber entry with the same derived value used by the connect flow.
        new ReadDeviceInfo(mDevice, new Callback() {
            @Override
            public void onCancel() {
                Callback.super.onCancel();
            }

            @Override
            public void onError(int errorCode, String message) {
                Callback.super.onError(errorCode, message);
            }

            @Override
            public void onStart() {
                Callback.super.onStart();
            }

            @Override
            public void onComplete(Map<String, Object> data) {
                //device Extra info
                data.put(DeviceInfoService.Characteristics.serialNumber.name(), "C208S_" + MacUtils.getMacAddress(mContext));
                callback.onComplete(data);
            }

            @Override
            public void onDataPost(Map info) {
                Callback.super.onDataPost(info);
            }
        }).execute();
    }
}
