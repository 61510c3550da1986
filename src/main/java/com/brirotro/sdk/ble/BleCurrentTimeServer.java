/*
 * Runs a GATT server that serves the phone's current time to BLE devices. init starts connectable
 * advertising, and only when the system reports success does initServices open the server with a
 * primary service holding one readable time characteristic. Each read request is answered with a
 * fresh 9-byte value from getByteTime. One shared instance keeps the context, manager, server and
 * advertise callback between these steps, so init must run before reads arrive.
 */
package com.brirotro.sdk.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;

import androidx.core.content.ContextCompat;

import com.brirotro.sdk.common.utils.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class BleCurrentTimeServer {

    private static final String TAG = "BleCurrentTimeServer";

    /**
     * Bluetooth SIG assigned numbers: 0x1805 is the Current Time Service, 0x2A2B the Current Time
     * characteristic and 0x2902 the Client Characteristic Configuration descriptor.
     */
    public static final UUID CURRENT_TIME_SERVICE_UUID = UUID.fromString("00001805-0000-1000-8000-00805f9b34fb");
    private static final UUID CURRENT_TIME_CHARACTERISTIC_UUID = UUID.fromString("00002A2B-0000-1000-8000-00805f9b34fb");
    private static final UUID CURRENT_TIME_DESCRIPTOR_CHARACTERISTIC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGattServer mBluetoothGattServer;
    private BluetoothManager mBluetoothManager;
    private Context mContext;
    private AdvertiseCallback mAdvertiseCallback;

    /**
     * 年(低字节、高字节)、月、日、时、分、秒、星期，最后一字节为前面各字节之和
     */
    public static byte[] getByteTime() {

        // Pattern letter u is the weekday number, 1 for Monday through 7 for Sunday; split fields
        // come in the order year, month, day, hour, minute, second, weekday.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd HH mm ss u");
        String[] dateStrArray = sdf.format(new Date()).split(" ");
        int year = Integer.parseInt(dateStrArray[0]);
        // Year split into high byte b0 and low byte b1, so a year value of 0x07E0 gives b0 0x07
        // and b1 0xE0.
        byte b0 = (byte) ((year >> 8) & 0xFF);
        byte b1 = (byte) (year & 0xFF);
        byte b2 = (byte) Integer.parseInt(dateStrArray[1]);
        byte b3 = (byte) Integer.parseInt(dateStrArray[2]);
        byte b4 = (byte) Integer.parseInt(dateStrArray[3]);
        byte b5 = (byte) Integer.parseInt(dateStrArray[4]);
        byte b6 = (byte) Integer.parseInt(dateStrArray[5]);
        byte b7 = (byte) Integer.parseInt(dateStrArray[6]);
        // Bytes are added as signed values, but the low 8 bits equal those of an unsigned sum; a
        // total of 300 yields checksum 44.
        int sumInt = b0 + b1 + b2 + b3 + b4 + b5 + b6 + b7;
        byte sum = (byte) (sumInt & 0xFF);
        // Low year byte goes first, so the order is year low, year high, month, day, hour, minute,
        // second, weekday, checksum.
        return new byte[]{b1, b0, b2, b3, b4, b5, b6, b7, sum};
    }

    private BluetoothGattServerCallback bluetoothGattServerCallback = new BluetoothGattServerCallback() {
        @Override
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
            // Refreshed on every read, so each client gets the time of its own request.
            characteristic.setValue(getByteTime());
            // On API 31 and later without BLUETOOTH_CONNECT, the read gets no response at all.
            if (Build.VERSION.SDK_INT >= 31) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.e(TAG, "Manifest.permission.BLUETOOTH_CONNECT no permission");
                    return;
                }
            }
            // Relies on mContext and mBluetoothGattServer, set by init and initServices; the whole
            // value is sent with the requested offset echoed back.
            mBluetoothGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, characteristic.getValue());
        }
    };

    public static BleCurrentTimeServer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class gives lazy, thread-safe creation through JVM class initialization.
     */
    private static class SingletonHolder {
        private static final BleCurrentTimeServer INSTANCE = new BleCurrentTimeServer();
    }

    private BleCurrentTimeServer() {
    }

    private void initServices(Context context) {
        if (Build.VERSION.SDK_INT >= 31) {
            // Returning here leaves any previously opened server running.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                LogUtils.e(TAG, "Manifest.permission.BLUETOOTH_CONNECT no permission");
                return;
            }
        }
        // Closing the old server first keeps only one open across repeated advertising successes.
        if (mBluetoothGattServer != null) {
            mBluetoothGattServer.close();
        }
        mBluetoothGattServer = mBluetoothManager.openGattServer(context, bluetoothGattServerCallback);
        BluetoothGattService service = new BluetoothGattService(CURRENT_TIME_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CURRENT_TIME_CHARACTERISTIC_UUID, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor gattDescriptor = new BluetoothGattDescriptor(CURRENT_TIME_DESCRIPTOR_CHARACTERISTIC_UUID, BluetoothGattDescriptor.PERMISSION_WRITE);
        characteristic.addDescriptor(gattDescriptor);
        service.addCharacteristic(characteristic);
        mBluetoothGattServer.addService(service);
    }


    /**
     * Must run before any read request, because the callback uses mContext. Each call replaces
     * the previous advertisement and, on success, closes the previous GATT server and opens a new
     * one.
     */
    public void init(Context context) {
        // These fields are replaced before the permission and advertiser checks, so they change
        // even when advertising does not start.
        mContext = context;
        mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setConnectable(true)
                .build();

        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .setIncludeDeviceName(true)
                .setIncludeTxPowerLevel(true)
                .build();
        // The service UUID goes in the scan response; the main packet carries device name and TX
        // power.
        AdvertiseData scanResponseData = new AdvertiseData.Builder()
                .addServiceUuid(new ParcelUuid(BleCurrentTimeServer.CURRENT_TIME_SERVICE_UUID))
                .setIncludeTxPowerLevel(true)
                .build();

        AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                LogUtils.i(TAG, "BLE advertisement added successfully");
                // The only place the GATT server is opened, so a start failure leaves no new
                // server.
                initServices(context);
            }

            @Override
            public void onStartFailure(int errorCode) {
                LogUtils.e(TAG, "Failed to add BLE advertisement, reason: " + errorCode);
            }
        };

        BluetoothLeAdvertiser bluetoothLeAdvertiser =
                mBluetoothAdapter.getBluetoothLeAdvertiser();
        // With no advertiser only a log is written, and since onStartSuccess never runs, no GATT
        // server is opened.
        if (bluetoothLeAdvertiser == null) {
            LogUtils.e(TAG, "BluetoothLeAdvertiser is null");
        }
        if (bluetoothLeAdvertiser != null) {
            if (Build.VERSION.SDK_INT >= 31) {
                // A missing BLUETOOTH_ADVERTISE permission returns before the previous
                // advertisement is stopped.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.e(TAG, "Manifest.permission.BLUETOOTH_ADVERTISE no permission");
                    return;
                }
            }
            // Android identifies an advertisement by its callback, so the stored one is needed to
            // stop the previous advertisement.
            if (mAdvertiseCallback != null) {
                bluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
            }
            mAdvertiseCallback = advertiseCallback;
            bluetoothLeAdvertiser
                    .startAdvertising(settings, advertiseData,
                            scanResponseData, advertiseCallback);
        }
    }
}
