package com.brirotro.sdk.common.ble;

import android.annotation.TargetApi;
import android.os.Build;

import com.brirotro.sdk.common.ble.connect.BleConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.request.CharacterRead;
import com.brirotro.sdk.common.ble.connect.request.CharacterWrite;
import com.brirotro.sdk.common.ble.connect.request.CharacterWriteReliable;
import com.brirotro.sdk.common.ble.connect.request.ConnectionPriorityRequest;
import com.brirotro.sdk.common.ble.connect.request.DescriptorRead;
import com.brirotro.sdk.common.ble.connect.request.DescriptorWrite;
import com.brirotro.sdk.common.ble.connect.request.IndicateRequest;
import com.brirotro.sdk.common.ble.connect.request.MtuRequest;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import com.brirotro.sdk.common.ble.connect.request.ReadPhyRequest;
import com.brirotro.sdk.common.ble.connect.request.ReadRemoteRssi;
import com.brirotro.sdk.common.ble.connect.request.RefreshCache;
import com.brirotro.sdk.common.ble.scan.BleScanListener;
import com.brirotro.sdk.common.ble.scan.ScanOptions;

import java.util.UUID;

/**
 * BluetoothLE connect and operations.
 */
public final class BleOperations {

    /**
     * Connect，specific device, options and Connection Callback;
     */
    public static void connect(BleManagerInterface bleManager, String macAddress, BleConnectOptions options, BleConnectListener connectListener) {
    }

    /**
     * Connect, specific device and Connection Callback;
     */
    public static void connectDevice(BleManagerInterface bleManager, String macAddress, BleConnectListener connectListener) {
    }

    /**
     * Disconnect connected Device
     */
    public static void disconnect(BleManagerInterface bleManager, String macAddress) {
    }

    /**
     * Disconnect all devices
     */
    public static void disconnectAll(BleManagerInterface bleManager) {

    }

    /**
     * Check if specific device is connected.
     */
    public static boolean isConnected(BleManagerInterface bleManager, String macAddress) {
        // Returns false for any arguments, since neither bleManager nor macAddress is read.
        return false;
    }

    /**
     * close all Gatts.
     */
    public static void closeAll(BleManagerInterface bleManager) {
    }

    /**
     * Refresh Device Cache of specific device.
     */
    public static void clearCache(BleManagerInterface bleManager, String macAddress) {
    }

    /**
     * Refresh Device Cache of all devices.
     */
    public static void clearAllCaches(BleManagerInterface bleManager) {
    }

    /**
     * Remove bond of specific device.
     */
    public static void removeBond(BleManagerInterface bleManager, String macAddress) {
    }

    /**
     * Check if specific device is bonded.
     */
    public static boolean isBonded(BleManagerInterface bleManager, String macAddress) {
        // Returns false for any arguments, since neither bleManager nor macAddress is read.
        return false;
    }

    /**
     * Stop Scan
     */
    public static void stopScan(BleManagerInterface bleManager) {
    }

    /**
     * StartScan devices with custom ScanOptions and callback.
     */
    public static void startScan(BleManagerInterface bleManager, ScanOptions scanOptions, BleScanListener bleScanListener) {
    }

    /**
     * check scanning.
     */
    public static boolean isScanning(BleManagerInterface bleManager, String macAddres) {
        // Returns false for any arguments, since neither bleManager nor macAddres is read.
        return false;
    }


    /**
     * Write characteristic with given service uuid and characteristic uuid and other data, and Callback
     */
    public static void writeCharacteristic(BleManagerInterface bleManager, String macAddress, java.util.UUID serviceUUID, UUID characterUUID, byte[] value, CharacterWrite.CharacterWriteListener characterWriteListener, boolean force) {
    }

    /**
     * write reliable characteristic with given service uuid and characteristic uuid and other data, and Callback.
     */
    public static void writeReliableCharacteristic(BleManagerInterface bleManager, String macAddress, UUID serviceUUID, UUID characterUUID, byte[] value, CharacterWriteReliable.CharacterWriteReliableListener characterWriteReliableListener, boolean force) {
    }

    /**
     * read characteristic with given service uuid and characteristic uuid and other data, and Callback.
     */
    public static void readCharacteristic(BleManagerInterface bleManager, String macAddress, UUID serviceUUID, UUID characteristicUUID, CharacterRead.CharacterReadListener characterReadListener, boolean force) {

    }

    /**
     * write descriptor with given service uuid, characteristic uuid, descriptor uuid and other data, and Callback.
     */
    public static void writeDescriptor(BleManagerInterface bleManager, String macAddress, UUID serviceUUID, UUID characterUUID, UUID descriptorUUID, byte[] value, DescriptorWrite.DescriptorWriteListener descriptorWriteListener, boolean force) {
    }

    /**
     * read descriptor with given service uuid, characteristic uuid, descriptor uuid and other data, and Callback.
     */
    public static void readDescriptor(BleManagerInterface bleManager, String macAddress, UUID serviceUUID, UUID characterUUID, UUID descriptorUUID, DescriptorRead.DescriptorReadListener descriptorReadListener, boolean force) {
    }

    /**
     * 读取当前连接所使用的发送和接收PHY。
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void readPhy(BleManagerInterface bleManager, String macAddress, ReadPhyRequest.PhyListener phyListener, boolean force) {
    }

    /**
     * 刷新当前连接设备的服务缓存
     */
    public static void refreshCache(BleManagerInterface bleManager, String macAddress, RefreshCache.RefreshCacheListener refreshCacheListener, boolean force) {
    }

    /**
     * Read current conneted device Rssi
     */
    public static void readRemoteRssi(BleManagerInterface bleManager, String macAddress, ReadRemoteRssi.ReadRssiListener readRssiListener, boolean force) {
    }

    /**
     * Apply specific size MTU(maximum transmission unit) to Connected Device.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void requestMtu(BleManagerInterface bleManager, String macAddress, int mtu, MtuRequest.MtuListener mtuListener, boolean force) {
    }

    /**
     * 请求修改当前连接的连接优先级（连接间隔）。
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void requestConnectionPriority(BleManagerInterface bleManager, String macAddress, int connectionPriority, ConnectionPriorityRequest.ConnectionPriorityListener priorityListener, boolean force) {

    }

    /**
     * enable Notification with given service uuid, characteristic uuid and other data, and Callback.
     */
    public static void enableNotification(BleManagerInterface bleManager, String macAddress, UUID serviceUUID, UUID characterUUID, NotifyRequest.NotifyChangeListener notifyChangeListener, boolean force) {
    }

    /**
     * disable Notification with given service uuid, characteristic uuid and other data, and Callback.
     */
    public static void disableNotification(BleManagerInterface bleManager, String macAddress, UUID serviceUUID, UUID characterUUID, NotifyRequest.NotifyChangeListener notifyChangeListener, boolean force) {
    }

    /**
     * enable Indication with given service uuid, characteristic uuid and other data, and Callback.
     */
    public static void enableIndication(BleManagerInterface bleManager, String macAddress, UUID serviceUUID, UUID characterUUID, IndicateRequest.IndicateListener indicateListener, boolean force) {

    }

    /**
     * disable Indication with given service uuid, characteristic uuid and other data, and Callback.
     */
    public static void disableIndication(BleManagerInterface bleManager, String macAddress, UUID serviceUUID, UUID characterUUID, IndicateRequest.IndicateListener indicateListener, boolean force) {
    }

    /**
     * Write characteristic with given service uuid and characteristic uuid and other data, and Callback.
     */
    public static void writeCharacteristicWithoutResponse(BleManagerInterface bleManager, String macAddress, UUID serviceUUID, UUID characterUUID, byte[] value, CharacterWrite.CharacterWriteListener characterWriteListener, boolean force) {
    }


}
