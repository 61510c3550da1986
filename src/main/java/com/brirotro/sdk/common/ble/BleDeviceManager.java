/*
 * Process-wide BLE manager that sends scanning to a BleScanManager and each per-device call to a
 * BleConnectMaster found or created by MAC string. init must run before scanning, destroy or any
 * per-device call. It sets the application context that masters are built with, obtains the scan
 * manager and registers the adapter-state and bond receivers. Masters live in one concurrent map
 * shared by every method. Even query methods such as isConnected create a master for an unknown
 * MAC. onDisconnected drops a single entry, and destroy tears all of them down.
 */
package com.brirotro.sdk.common.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.brirotro.sdk.common.ble.connect.BleConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectMaster;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.receiver.BluetoothStateReceiver;
import com.brirotro.sdk.common.ble.connect.receiver.BondStateReceiver;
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
import com.brirotro.sdk.common.ble.scan.BleScanManager;
import com.brirotro.sdk.common.ble.scan.ScanOptions;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleDeviceManager implements BleManagerInterface {

    private static final String TAG = "BleDeviceManager";
    /**
     * volatile makes sure that a thread reading a non-null INSTANCE sees a fully constructed
     * object, which the double-checked locking below relies on.
     */
    private static volatile BleDeviceManager INSTANCE;
    private Context mContext;
    private BleScanManager mScanManager;
    private BroadcastReceiver mBondStateReceiver = new BondStateReceiver();
    private BluetoothStateReceiver mBluetoothStateReceiver = new BluetoothStateReceiver();
    /**
     * Keyed by the MAC string exactly as callers pass it. Entries are added lazily by
     * getBleConnectMaster and removed by onDisconnected or destroy.
     */
    private ConcurrentHashMap<String, BleConnectMaster> mBleDeviceMasterMap = new ConcurrentHashMap<>();

    private BleDeviceManager() {

    }

    /**
     * @deprecated use BleRuntimeChecker check instead
     */
    @Deprecated
    public static int checkBleRuntime(Context context) {
        return BleRuntimeChecker.checkBleRuntime(context);
    }

    /**
     * The outer null check avoids locking once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static BleDeviceManager getInstance() {
        if (null == INSTANCE) {
            synchronized (BleDeviceManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new BleDeviceManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Requires mContext from init. The bond receiver gets pairing requests and bond-state changes
     * at system high priority, so it receives the ordered pairing broadcast ahead of
     * lower-priority receivers.
     */
    private void registerReceiver() {
        mContext.registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        mContext.registerReceiver(mBondStateReceiver, filter);
    }

    /**
     * synchronized makes the get-then-put one atomic step, so two threads asking for the same new
     * MAC share a single master. The concurrent map alone would not prevent two masters being
     * created.
     */
    private synchronized BleConnectMaster getBleConnectMaster(String mac) {
        BleConnectMaster bleConnectMaster = mBleDeviceMasterMap.get(mac);
        if (null == bleConnectMaster) {
            bleConnectMaster = new BleConnectMaster(mContext, mac);
            mBleDeviceMasterMap.put(mac, bleConnectMaster);
        }
        return bleConnectMaster;
    }


    @Override
    public void closeIndicate(String mac, UUID serviceUUID, UUID characterUUID, IndicateRequest.IndicateListener listener, boolean log) {
        getBleConnectMaster(mac).closeIndicate(listener, serviceUUID, characterUUID, log);
    }

    @Override
    public void closeNotify(String mac, UUID serviceUUID, UUID characterUUID, NotifyRequest.NotifyChangeListener listener, boolean log) {
        getBleConnectMaster(mac).unnotify(serviceUUID, characterUUID, listener, log);
    }

    @Override
    public void connect(String mac, BleConnectOptions options, BleConnectListener connectListener) {
        getBleConnectMaster(mac).connect(options, connectListener);
    }

    /**
     * Only forgets the master and does not disconnect or destroy it. The next call for this MAC
     * builds a new master.
     */
    public void onDisconnected(String mac) {
        mBleDeviceMasterMap.remove(mac);
    }

    @Override
    public void disconnectQuietly(String mac) {
        getBleConnectMaster(mac).disconnectQuietly();
    }

    /**
     * Needs init to have run, because mScanManager is set only there. The app-side Bluetooth
     * receiver is unregistered first, then scanning is stopped, then each master gets onDestroy
     * and is removed through the iterator.
     */
    @Override
    public void destroy() {
        unregisterBluetoothReceiver();
        mScanManager.destroy();
        for (Iterator<String> iterator = mBleDeviceMasterMap.keySet().iterator(); iterator.hasNext(); ) {
            String mac = iterator.next();
            BleConnectMaster bleConnectMaster = mBleDeviceMasterMap.get(mac);
            // Guards against an entry that another thread removed between next() and get().
            if (null != bleConnectMaster) {
                bleConnectMaster.onDestroy();
            }
            iterator.remove();
        }
    }

    @Override
    public void disableBle() {
        // getDefaultAdapter returns null on hardware without Bluetooth. The state check means
        // enable or disable is only called when the adapter is not already in the wanted state.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            adapter.disable();
        }
    }

    @Override
    public void disconnect(String mac) {
        getBleConnectMaster(mac).disconnect();
    }

    @Override
    public void disconnectAll() {
        // Covers only masters present in the map during this weakly consistent iteration. Entries
        // stay in the map after disconnecting.
        for (Map.Entry<String, BleConnectMaster> entry : mBleDeviceMasterMap.entrySet()) {
            entry.getValue().disconnect();
        }
    }

    @Override
    public void enableBle() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    @Override
    public void forceCloseGatt(String mac) {
        getBleConnectMaster(mac).forceCloseGatt();
    }

    public void unregisterAllReceiver() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and any such exception is swallowed here. If the first call throws, the
        // second is not attempted.
        try {
            mContext.unregisterReceiver(mBluetoothStateReceiver);
            mContext.unregisterReceiver(mBondStateReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Hands an app receiver to mBluetoothStateReceiver, whose system registration is done in init.
     * destroy calls unregisterBluetoothReceiver.
     */
    public void registerBluetoothReceiver(BroadcastReceiver bluetoothReceiver) {
        mBluetoothStateReceiver.register(bluetoothReceiver);
    }

    public void unregisterBluetoothReceiver() {
        mBluetoothStateReceiver.unregister();
    }

    public ScanResult getScanResult(String mac) {
        return mScanManager.getScanResult(mac);
    }


    public BluetoothGatt getBluetoothGatt(String mac) {
        return getBleConnectMaster(mac).getBluetoothGatt();
    }

    public BluetoothDevice getBluetoothDevice(String mac) {
        return getBleConnectMaster(mac).getBluetoothDevice();
    }

    public int getConnectStatus(String mac) {
        return getBleConnectMaster(mac).getConnectStatus();
    }

    @Override
    public boolean isConnected(String mac) {
        // The master is asked with the MAC passed again, not only by its own identity.
        return getBleConnectMaster(mac).isDeviceConnected(mac);
    }

    @Override
    public boolean isConnecting(String mac) {
        return getBleConnectMaster(mac).isConnecting();
    }

    @Override
    public boolean isDisconnecting(String mac) {
        return getBleConnectMaster(mac).isDisconnecting();
    }

    @Override
    public void openIndicate(String mac, UUID serviceUUID, UUID characterUUID, IndicateRequest.IndicateListener listener, boolean log) {
        getBleConnectMaster(mac).openIndicate(listener, serviceUUID, characterUUID, log);
    }

    @Override
    public void openNotify(String mac, UUID serviceUUID, UUID characterUUID, NotifyRequest.NotifyChangeListener listener, boolean log) {
        getBleConnectMaster(mac).notify(serviceUUID, characterUUID, listener, log);
    }

    @Override
    public void readCharacter(String mac, UUID serviceUUID, UUID characterUUID, CharacterRead.CharacterReadListener listener, boolean log) {
        getBleConnectMaster(mac).readCharacteristic(serviceUUID, characterUUID, listener, log);
    }

    @Override
    public void readDescriptor(String mac, UUID serviceUUID, UUID characterUUID, UUID descriptorUUID, DescriptorRead.DescriptorReadListener listener, boolean log) {
        getBleConnectMaster(mac).readDescriptor(serviceUUID, characterUUID, descriptorUUID, listener, log);
    }

    @Override
    public void readPhy(String mac, ReadPhyRequest.PhyListener phyListener, boolean log) {
        getBleConnectMaster(mac).readPhy(phyListener, log);
    }

    @Override
    public void readRemoteRssi(String mac, ReadRemoteRssi.ReadRssiListener listener, boolean log) {
        getBleConnectMaster(mac).readRemoteRssi(listener, log);
    }

    @Override
    public void refreshDeviceCache(String mac, RefreshCache.RefreshCacheListener listener, boolean log) {
        // The log flag is not forwarded here, unlike the other request methods.
        getBleConnectMaster(mac).refreshDeviceCache(listener);
    }

    @Override
    public void requestConnectionPriority(String mac, int connectionPriority, ConnectionPriorityRequest.ConnectionPriorityListener listener, boolean log) {
        getBleConnectMaster(mac).requestConnectionPriority(connectionPriority, listener, log);
    }

    @Override
    public void requestMtu(String mac, int mtu, MtuRequest.MtuListener mtuRequest, boolean log) {
        getBleConnectMaster(mac).requestMtu(mtu, mtuRequest, log);
    }

    /**
     * Stores the application context so the singleton never holds a shorter-lived Activity
     * context. Unlike init, it neither gets the scan manager nor registers receivers.
     */
    public void setContext(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // The scan manager gets the caller's context as passed, not the application context stored
        // above.
        mScanManager = BleScanManager.getInstance(context);
        registerReceiver();
    }

    //===scan interface======

    @Override
    public void startScan(ScanOptions scanOptions, BleScanListener listener) {
        mScanManager.startScan(scanOptions, listener);
    }

    @Override
    public void stopScan(BleScanListener listener) {
        mScanManager.stopScanning(listener);
    }

    @Override
    public void disconnect(String mac, BleConnectListener bleConnectListener) {
        getBleConnectMaster(mac).disconnect(bleConnectListener);
    }

    @Override
    public void writeCharacter(String mac, UUID serviceUUID, UUID characterUUID, byte[] data, CharacterWrite.CharacterWriteListener listener, boolean log) {
        getBleConnectMaster(mac).writeCharacteristic(serviceUUID, characterUUID, data, listener, log);
    }

    @Override
    public void writeCharacterNoRsp(String mac, UUID serviceUUID, UUID characterUUID, byte[] data, CharacterWrite.CharacterWriteListener listener, boolean log) {
    }

    @Override
    public void writeCharacterReliable(String mac, UUID serviceUUID, UUID characterUUID, byte[] data, CharacterWriteReliable.CharacterWriteReliableListener listener, boolean log) {
        getBleConnectMaster(mac).writeCharacteristicReliable(serviceUUID, characterUUID, data, listener, log);
    }

    @Override
    public void writeDescriptor(String mac, UUID serviceUUID, UUID characterUUID, UUID descriptorUUID, byte[] data, DescriptorWrite.DescriptorWriteListener listener, boolean log) {
        getBleConnectMaster(mac).writeDescriptor(serviceUUID, characterUUID, descriptorUUID, data, listener, log);
    }

    public void clearAllRequest(String mac) {
        getBleConnectMaster(mac).clearAllRequest();
    }
}
