/*
 * Devices are looked up through the default adapter, so these helpers return null or false when
 * the phone has no Bluetooth. Connection checks ask BluetoothManager for the GATT profile state.
 * Characteristic checks test property bits, treating a null characteristic as lacking them all.
 */
package com.brirotro.sdk.common.ble.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * Bluetooth helpers of the BLE core: the remote device for a MAC, its GATT connection state from
 * the system, characteristic properties, PHY support and the GATT cache refresh.
 */
public class BluetoothUtils {

    public static BluetoothDevice getRemoteDevice(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bad MAC strings are turned away before getRemoteDevice, which throws
        // IllegalArgumentException on them. checkBluetoothAddress accepts only upper-case hex
        // pairs separated by colons, so lower-case input yields null.
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return null;
        }
        return adapter.getRemoteDevice(mac);
    }

    /**
     * A device the system has seen has a known type.
     */
    public static boolean isCached(String mac) {
        BluetoothDevice device = getRemoteDevice(mac);
        // getRemoteDevice returns an object even for a device never seen, so the type check is
        // what tells cached devices apart.
        return device != null && device.getType() != BluetoothDevice.DEVICE_TYPE_UNKNOWN;
    }

    /**
     * Any missing piece (no adapter, invalid MAC, null context) reads as disconnected. In those
     * cases isDeviceDisconnected is true and the other two checks are false.
     */
    private static int getConnectionState(Context context, String mac) {
        BluetoothDevice device = getRemoteDevice(mac);
        BluetoothManager manager = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (device == null || manager == null) {
            return BluetoothProfile.STATE_DISCONNECTED;
        }
        // The state comes from the system's GATT profile, not from any gatt object this SDK holds.
        return manager.getConnectionState(device, BluetoothProfile.GATT);
    }

    public static boolean isDeviceConnected(Context context, String mac) {
        return getConnectionState(context, mac) == BluetoothProfile.STATE_CONNECTED;
    }

    public static boolean isDeviceConnecting(Context context, String mac) {
        return getConnectionState(context, mac) == BluetoothProfile.STATE_CONNECTING;
    }

    public static boolean isDeviceDisconnected(Context context, String mac) {
        return getConnectionState(context, mac) == BluetoothProfile.STATE_DISCONNECTED;
    }

    public static boolean isCharacteristicReadable(BluetoothGattCharacteristic c) {
        return c != null && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0;
    }

    public static boolean isCharacteristicWritable(BluetoothGattCharacteristic c) {
        // Either write property counts. A characteristic with only write-without-response passes
        // both here and in isCharacteristicNoRspWritable.
        return c != null && (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0;
    }

    public static boolean isCharacteristicNoRspWritable(BluetoothGattCharacteristic c) {
        return c != null && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0;
    }

    public static boolean isCharacteristicNotifyable(BluetoothGattCharacteristic c) {
        return c != null && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
    }

    public static boolean isCharacteristicIndicatable(BluetoothGattCharacteristic c) {
        return c != null && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
    }

    /**
     * BluetoothAdapter.isLe2MPhySupported exists only from API level 26.
     */
    public static boolean isLe2MPhySupported(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isLe2MPhySupported();
    }

    /**
     * BluetoothAdapter.isLeCodedPhySupported likewise exists only from API level 26.
     */
    public static boolean isLeCodedPhySupported(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isLeCodedPhySupported();
    }

    /**
     * Calls the hidden BluetoothGatt.refresh(); false when it is absent or fails.
     */
    public static boolean refreshGattCache(BluetoothGatt gatt) {
        if (gatt == null) {
            return false;
        }
        try {
            // refresh is found by reflection. A failed lookup or invoke, including a platform
            // restriction on hidden methods, is logged and reported as false.
            Method refresh = gatt.getClass().getMethod("refresh");
            // Boolean.TRUE.equals treats a null or non-Boolean result as false without unboxing.
            return Boolean.TRUE.equals(refresh.invoke(gatt));
        } catch (Exception e) {
            BluetoothLog.e(e);
            return false;
        }
    }
}
