/*
 * Connects to a pulse oximeter over Bluetooth LE and turns its notification packets into
 * vital-sign readings. The flow starts in readDeviceInfo: once device info is read, the device is
 * named and reported connected, the vendor service is checked, and notifications are enabled.
 * After notifications are on, the clock is set and a fixed command is written. Incoming packets
 * are normalized to 19 bytes. Type-4 packets fill the shared mWaveform buffer, and each type-5
 * packet takes that buffer and is decoded by onDataParse, sent to the delegate and posted for
 * saving.
 */
package com.brirotro.sdk.base.O2;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.ScanHub;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants;
import com.brirotro.sdk.command.checkmeo2.utils.CRC8;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallbacks;
import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;
import com.brirotro.sdk.common.ble.connect.request.CharacterWrite;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.device.sig.bp.command.ReadDeviceInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.DeviceInfoGsonUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceMaster_MightySat extends DeviceMaster {
    private static final String TAG = "DeviceMaster_MightySat";

    public static final UUID PULSE_OXIMETER_SERVICE_UUID = UUID.fromString("54c21000-a720-4b4f-11e4-9fe20002a5d5");
    private static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("54c21001-a720-4b4f-11e4-9fe20002a5d5");
    private static final UUID NOTIFICATION_CHARACTERISTIC_UUID = UUID.fromString("54c21002-a720-4b4f-11e4-9fe20002a5d5");

    protected Map<String, Object> batteryInfo = null;

    /**
     * Counts consecutive readings whose SpO2 is -1 or 0. onDataParse uses it to cap how many of
     * them are saved, and a valid reading resets it.
     */
    private int invalidCount = 0;
    /**
     * Set by isRequiredServiceSupported; a non-null value is what lets the notification setup go
     * ahead.
     */
    private BluetoothGattCharacteristic poMeasurementCharacteristic;

    public DeviceMaster_MightySat(Context context, DeviceHub ownerHub, Device initialState) {
        super(context, ownerHub, initialState);
    }

    /**
     * Reads device info first because its completion drives the rest of the connection sequence.
     * An error disconnects and reports to the given listener, which may be null.
     */
    @Override
    protected void readDeviceInfo(BluetoothConnectListener listener, BleConnectOptions options) {
        new ReadDeviceInfo(mDevice, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onError(int errorCode, String reason) {
                disconnectQuietly();
                if (listener != null) {
                    listener.onError(mDevice, errorCode, reason);
                }
            }

            @Override
            public void onDataPost(Map result) {
                CallbackNotifier.notifyDataPost(this, result);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                // Copies the info fields into the device extras, which onDataParse later
                // serializes into each saved record.
                mDevice.putExtraInfo("modelNumber", result.get("modelNumber"));
                mDevice.putExtraInfo("sn", result.get("serialNumber"));
                mDevice.putExtraInfo("manufacturer", result.get("manufacture"));
                mDevice.setName("O2_MightySat_" + result.get("serialNumber"));

                onCallConnected();

                // When isDeviceReady reports true, the readiness and notification setup below is
                // skipped, so a later completion does not register the data listener again.
                if (isDeviceReady()) {
                    return;
                }

                readyDevice(listener);

                // Notifications are enabled only when the vendor service and notify characteristic
                // are present; otherwise the link is dropped and error code 3108 goes to the
                // listener.
                if (isRequiredServiceSupported(mDevice)) {
                    internalEnableNotificationIndications();
                } else {
                    disconnectQuietly();
                    if (listener != null) {
                        listener.onError(mDevice, 3108, "required service not supported");
                    }
                }
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        }).execute();
    }

    /**
     * Registers the packet handler before enabling notifications, so packets that arrive right
     * after the enable are not missed.
     */
    private void internalEnableNotificationIndications() {
        mBleManager.registDataListener(mDevice.getId(), new BleManager.DataReceiver() {
            @Override
            public void onDataReceive(CharacteristicChangedEvent event) {
                byte[] value = null;
                if (event == null || (value = event.data) == null) return;
                // Only packets that are 19 bytes after normalization are handled; any other length
                // is ignored silently.
                value = calibrationData(value);
                if (value.length == 19) {
                    // Byte 2 holds the packet type. An 18-byte packet starting 0x11 0x05 becomes
                    // 0x77 0x11 0x05 …, so its type reads as 5.
                    int No = value[2] & 0xFF;
                    if (No == 5) {
                        // The buffer is copied before it is cleared, so the array handed to
                        // onDataParse is a snapshot of the samples received since the last type-5
                        // packet.
                        int[] waveform = getWaveformData(mWaveform);
                        mWaveform.clear();
                        onDataParse(value, waveform);
                    } else if (No == 4) {
                        // every second byte from offset 4 is a waveform sample
                        for (int i = 4; i < value.length - 1; i += 2) {
                            // The loop runs with i = 4, 6, …, 16, which gives 7 samples per
                            // packet. Each byte is cast without masking, so samples range from
                            // -128 to 127.
                            mWaveform.add((int) value[i]);
                        }
                    }
                }
            }
        });
        BleManager.getInstance().enableNotification(
                mDevice.getId(),
                PULSE_OXIMETER_SERVICE_UUID,
                NOTIFICATION_CHARACTERISTIC_UUID,
                new NotifyRequest.NotifyChangeListener() {
                    @Override
                    public void onStart() {
                        RequestCallbacks.notifyStart(this);
                    }

                    // Runs when the enable request completes and ignores the result flag. It
                    // writes the clock command first and then the fixed 7-byte command.
                    @Override
                    public void onComplete(boolean result) {
                        setClock();
                        // As in setClock, the second byte (0x05) equals the number of bytes after
                        // it.
                        writeCharacter(new byte[]{(byte) 0x77, (byte) 0x05, (byte) 0x03, (byte) 0x1F, (byte) 0x00, (byte) 0x03, (byte) 0xD6});

                    }

                    @Override
                    public void onError(int error, String reason) {
                        RequestCallbacks.notifyError(this, error, reason);
                    }
                }, true
        );
    }

    /**
     * Also caches the notify characteristic in poMeasurementCharacteristic. It returns true only
     * when the vendor service exposes that characteristic.
     */
    private boolean isRequiredServiceSupported(Device device) {
        BluetoothGattService service = mBleManager.getBluetoothGatt(device.getId())
                .getService(PULSE_OXIMETER_SERVICE_UUID);
        if (service != null) {
            poMeasurementCharacteristic = service.getCharacteristic(NOTIFICATION_CHARACTERISTIC_UUID);
        }
        return poMeasurementCharacteristic != null;
    }

    private void onCallConnected() {
        if (listener != null) {
            listener.onConnected(mDevice);
        }
    }

    /**
     * Refreshes name and RSSI from the scan cache when the address was seen during scanning, then
     * logs the connection.
     */
    @Override
    public void onConnected(String address) {
        Device scannedDevice = ScanHub.getInstance().lookup(address);
        if (scannedDevice != null) {
            updateNameAndRSSI(scannedDevice);
        }
        LogUtils.i(LogCommon.getPrefix(mDevice, this) +
                ", BluetoothConnectListener#onConnected(" + address + ")");
    }

    /**
     * Normalizes raw packets to the 19-byte frame. A 20-byte packet loses its last byte. An
     * 18-byte packet starting 0x11 0x05 gets 0x77 prepended. Any other packet is returned
     * unchanged and is ignored by the handler unless it is already 19 bytes.
     */
    private byte[] calibrationData(byte[] value) {
        byte[] target;
        if (value.length == 20) {
            target = new byte[19];
            for (int i = 0; i < value.length - 1; i++) {
                target[i] = value[i];
            }
        } else if (value.length == 18) {
            if (((value[0] & 0xFF) == 0x11) && ((value[1] & 0xFF) == 0x05)) {
                target = new byte[19];
                target[0] = (byte) 0x77;
                for (int i = 0; i < value.length; i++) {
                    target[i + 1] = value[i];
                }
            }else {
                target = value;
            }
        }else {
            target = value;
        }
        return target;
    }

    /**
     * Holds waveform samples between packets. Type-4 packets append to it and each type-5 packet
     * empties it.
     */
    private List<Integer> mWaveform = new ArrayList<Integer>();

    private int[] getWaveformData(List<Integer> waveform) {
        int[] data = new int[waveform.size()];
        for (int i = 0; i < waveform.size(); i++) {
            data[i] = waveform.get(i);
        }
        return data;
    }

    /**
     * Decodes a 19-byte type-5 frame. Each measurement has a status byte just before its value,
     * and bit 5 of that status marks the value invalid. For example, status 0x20 gives (0x20 >> 5)
     * & 1 = 1, and the value becomes -1.
     */
    public void onDataParse(byte[] data, int[] waveform) {
        // Bytes 3–6 are read as an unsigned little-endian int. Any nonzero value drops the whole
        // packet, so no delivery or save happens.
        long remainBattery = (long) ByteBuffer.wrap(Arrays.copyOfRange(data, 3, 7)).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
        if (remainBattery != 0) {
            return;
        }
        int spo2Value = ByteBuffer.wrap(Arrays.copyOfRange(data, 8, 9)).get() & 0xFF;
        int spo2Status = ByteBuffer.wrap(Arrays.copyOfRange(data, 7, 8)).get();
        spo2Status = (spo2Status >> 5) & 0x01;
        if (spo2Status == 1) {
            spo2Value = -1;
        }
        // A raw value of 255 is also treated as invalid, even when the status bit is clear.
        if (spo2Value == 255) {
            spo2Value = -1;
        }

        int pulseRate = ByteBuffer.wrap(Arrays.copyOfRange(data, 10, 11)).get() & 0xFF;
        int pulseRateStatus = ByteBuffer.wrap(Arrays.copyOfRange(data, 9, 10)).get();

        pulseRateStatus = (pulseRateStatus >> 5) & 0x01;
        if (pulseRateStatus == 1) {
            pulseRate = -1;
        }
        if (pulseRate == 255) {
            pulseRate = -1;
        }

        int pvi = ByteBuffer.wrap(Arrays.copyOfRange(data, 12, 13)).get() & 0xFF;
        int pviStatus = ByteBuffer.wrap(Arrays.copyOfRange(data, 11, 12)).get();
        pviStatus = (pviStatus >> 5) & 0x01;
        if (pviStatus == 1) {
            pvi = -1;
        }
        if (pvi == 255) {
            pvi = -1;
        }

        // The two-byte value is little-endian and unsigned. A status-flagged value becomes -100,
        // so the stored value tpi / 100 is -1.0. A raw 250 is stored as 2.5.
        int tpi = ByteBuffer.wrap(Arrays.copyOfRange(data, 14, 16)).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
        int tpiStatus = ByteBuffer.wrap(Arrays.copyOfRange(data, 13, 14)).get();
        tpiStatus = (tpiStatus >> 5) & 0x01;
        if (tpiStatus == 1) {
            tpi = -100;
        }

        int rrp = ByteBuffer.wrap(Arrays.copyOfRange(data, 17, 18)).get() & 0xFF;
        int rrpStatus = ByteBuffer.wrap(Arrays.copyOfRange(data, 16, 17)).get();
        rrpStatus = (rrpStatus >> 5) & 0x01;
        if (rrpStatus == 1) {
            rrp = -1;
        }
        if (rrp == 255) {
            rrp = -1;
        }

        // One timestamp serves as record time and receive time in both the delegate map and the
        // saved record.
        long time = System.currentTimeMillis();

        Map<String, Object> origin = new HashMap<>();

        origin.put(CheckmeO2Constants.DataKeys.pi, tpi / 100.0f);
        origin.put(CheckmeO2Constants.DataKeys.spo2, spo2Value);
        origin.put(CheckmeO2Constants.DataKeys.pr, pulseRate);
        origin.put(CheckmeO2Constants.DataKeys.pvi, pvi);
        origin.put(CheckmeO2Constants.DataKeys.rrp, rrp);
        origin.put(CheckmeO2Constants.DataKeys.waveform, waveform);
        origin.put(DataType.DataKey.flash, false);
        origin.put(DataType.DataKey.recordTime, time);
        origin.put(DataType.DataKey.receiveTime, time);
        origin.put(DataType.DataKey.rssi, mDevice.getRssi());
        origin.put(CheckmeO2Constants.DataKeys.deviceType, DeviceModel.MightySat.name());
        origin.put(CheckmeO2Constants.DataKeys.deviceId, mDevice.getId());
        origin.put(CheckmeO2Constants.DataKeys.deviceSN, mDevice.getSn());
        origin.put(CheckmeO2Constants.DataKeys.deviceName, mDevice.getName());

        // The delegate gets every decoded reading, including invalid ones that the save cap below
        // leaves out.
        if (delegate != null) {
            delegate.onReceiveData(mDevice, origin);
        }

        VitalData vitalData = new VitalData();
        vitalData.deviceID = mDevice.getId();
        vitalData.deviceId = mDevice.getId();
        vitalData.deviceModel = DeviceModel.MightySat;
        vitalData.putData(CheckmeO2Constants.DataKeys.deviceType, vitalData.deviceModel.name());
        vitalData.deviceName = mDevice.getName();
        vitalData.deviceSN = mDevice.getSn();
        vitalData.setTime(time);
        vitalData.putData(DataType.DataKey.recordTime, time);
        vitalData.putData(DataType.DataKey.flash, false);
        vitalData.putData(DataType.DataKey.rssi, mDevice.getRssi());
        vitalData.putData(DataType.DataKey.receiveTime, time);

        // Stores the device extras (model number, serial, manufacturer set in readDeviceInfo) as
        // JSON inside the record.
        vitalData.putData(DataType.DataKey.deviceInfo, DeviceInfoGsonUtils.filterMapToJson(mDevice.getExtras()));
        vitalData.addExtras(origin);

        LogUtils.v(TAG, LogCommon.getPrefix(mDevice, this) + ", " + GSON.toJson(vitalData));
        // invalid readings are saved at most 3 times in a row
        if (spo2Value == -1 || spo2Value == 0) {
            // When invalidCount reaches 3, more invalid readings are not saved until a valid SpO2
            // resets the counter.
            if (invalidCount < 3) {
                invalidCount = invalidCount + 1;
                DatabaseManager.postDataSaveEvent(vitalData);
            }
        } else {
            invalidCount = 0;
            DatabaseManager.postDataSaveEvent(vitalData);
        }
    }

    /**
     * Builds an 8-byte command: 0x77, a length byte of 6 (the bytes that follow it), the 5-byte
     * payload, then a CRC8 over the payload only. The payload is the byte 2 followed by the
     * current Unix time in seconds. For example, a time of 0x01020304 gives the payload 02 04 03
     * 02 01.
     */
    private void setClock() {
        int time = (int) (System.currentTimeMillis() / 1000);
        byte[] _mTimeStamp = new byte[4];
        for (int i = 0; i < _mTimeStamp.length; i++) {
            // Takes the low byte and then shifts, so the timestamp is written least significant
            // byte first.
            _mTimeStamp[i] = (byte) (time & 0xFF);
            time = time >> 8;
        }
        byte[] textBytes = new byte[]{2};
        byte[] data = new byte[5];
        System.arraycopy(textBytes, 0, data, 0, 1);
        System.arraycopy(_mTimeStamp, 0, data, 1, 4);

        byte[] command = new byte[8];

        command[0] = (byte) 0x77;
        command[1] = (byte) 0x06;
        command[2] = data[0];
        command[3] = data[1];
        command[4] = data[2];
        command[5] = data[3];
        command[6] = data[4];
        command[7] = (byte) CRC8.crc8(data);

        writeCharacter(command);
    }

    /**
     * Writes to the vendor write characteristic. Errors are forwarded to RequestCallbacks, and
     * successful completion triggers nothing further.
     */
    private void writeCharacter(byte[] command) {
        BleManager.getInstance().writeCharacter(
                mDevice.getId(),
                PULSE_OXIMETER_SERVICE_UUID,
                WRITE_CHARACTERISTIC_UUID,
                command,
                new CharacterWrite.CharacterWriteListener() {
                    @Override
                    public void onStart() {
                        RequestCallbacks.notifyStart(this);
                    }

                    @Override
                    public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value) {

                    }

                    @Override
                    public void onError(int error, String reason) {
                        RequestCallbacks.notifyError(this, error, reason);
                    }
                }, true);
    }
}
