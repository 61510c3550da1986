/*
 * Process-wide singleton in front of BleDeviceManager: most public methods pass their arguments
 * straight through, while this class keeps its own Bluetooth on/off listeners and a per-MAC map of
 * data receivers. Adapter state broadcasts go out to the listeners. CharacteristicChangedEvent
 * posts from the event bus are routed by device address to one receiver. init must run first,
 * because it creates the device manager, registers both broadcast receivers and subscribes to the
 * bus. destroy reverses that and nulls the manager, so forwarding calls throw NullPointerException
 * until init runs again.
 */
package com.brirotro.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brirotro.sdk.common.ble.BleDeviceManager;
import com.brirotro.sdk.common.ble.BleRuntimeChecker;
import com.brirotro.sdk.common.ble.connect.BleConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;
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
import com.brirotro.sdk.common.ble.listener.BluetoothStateListener;
import com.brirotro.sdk.common.ble.scan.BleScanListener;
import com.brirotro.sdk.common.ble.scan.ScanOptions;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {

    private static final String TAG = "BleManager";

    /**
     * Set by init and cleared by destroy; every forwarding method dereferences it without a null
     * check.
     */
    private BleDeviceManager mBleDeviceManager;
    /**
     * Context from init; it registers the pairing receiver and is passed to BleRuntimeChecker in
     * checkBle.
     */
    private Context mContext;

    /**
     * Final and kept across init/destroy cycles: destroy does not clear it, so state listeners
     * stay registered after a restart.
     */
    private final List<BluetoothStateListener> stateListenerList = new ArrayList<>();
    /**
     * Keyed by the exact address string that BluetoothDevice.getAddress() returns, because
     * onCharacteristicChanged looks receivers up by it; there is at most one receiver per address.
     */
    private Map<String, DataReceiver> dataReceiverMap = new HashMap<>();
    /**
     * Built once with the singleton and registered again on every init.
     */
    private BroadcastReceiver mPairRequestReceiver = new PairRequestReceiver();

    private BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing EXTRA_STATE reads as 0, which matches neither case below, so nothing is
            // reported.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0);
            // Only the fully off and fully on states notify listeners; the intermediate turning-on
            // and turning-off states are ignored.
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    // Listeners are called in the order they were registered, on the thread that
                    // delivers the broadcast.
                    for (BluetoothStateListener bluetoothStateListener : stateListenerList) {
                        bluetoothStateListener.onBlutoothClose();
                    }
                    break;
                case BluetoothAdapter.STATE_ON:
                    for (BluetoothStateListener bluetoothStateListener : stateListenerList) {
                        bluetoothStateListener.onBlutoothOpen();
                    }
                    break;
            }
        }
    };

    private BleManager() {
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so INSTANCE is created lazily
     * and exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final BleManager INSTANCE = new BleManager();
    }

    public static BleManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 注册
     * 蓝牙状态监听器
     * 蓝牙配对请求接收器
     */
    private void registerGlobalReceiver() {
        // The device manager registers the state receiver here and unregisters it later, so
        // mBleDeviceManager must already be set.
        mBleDeviceManager.registerBluetoothReceiver(mBluetoothStateReceiver);
        IntentFilter pairingRequest = new IntentFilter();
        pairingRequest.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // The raised priority places this receiver ahead of lower-priority receivers of the
        // pairing broadcast, so the abortBroadcast call in PairRequestReceiver can stop them from
        // seeing it.
        pairingRequest.setPriority(999);
        mContext.registerReceiver(mPairRequestReceiver, pairingRequest);
    }

    /**
     * 卸载
     * 蓝牙状态监听器
     * 蓝牙配对请求接收器
     */
    private void unregisterGlobalReceiver() {
        mBleDeviceManager.unregisterBluetoothReceiver();
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that and any other exception are swallowed so teardown continues.
        try {
            mContext.unregisterReceiver(mPairRequestReceiver);
        } catch (Exception ignore) {
        }
    }

    public int checkBle() {
        // The result code comes from BleRuntimeChecker; mContext is still null before init.
        return BleRuntimeChecker.checkBleRuntime(mContext);
    }

    public void connect(String mac, BleConnectOptions options, BleConnectListener connectListener) {
        // Forwards unchanged, the same pattern followed by the other device-manager pass-through
        // methods below.
        mBleDeviceManager.connect(mac, options, connectListener);
    }

    public void destroy() {
        // Order matters: the receivers are unregistered while mBleDeviceManager is still set, and
        // the bus subscription and data receivers go before the manager itself is destroyed and
        // dropped.
        unregisterGlobalReceiver();
        EventBusHelper.unregister(this);
        dataReceiverMap.clear();
        mBleDeviceManager.destroy();
        mBleDeviceManager = null;
    }

    public void disableBle() {
        mBleDeviceManager.disableBle();
    }

    public void disableIndication(String mac, UUID serviceUUID, UUID charaUUID, IndicateRequest.IndicateListener indicateListener, boolean log) {
        // Mapped to closeIndicate; the enable and disable wrappers for notification and indication
        // use open/close names on the device manager.
        mBleDeviceManager.closeIndicate(mac, serviceUUID, charaUUID, indicateListener, log);
    }

    public void disableNotification(String mac, UUID serviceUUID, UUID charaUUID, NotifyRequest.NotifyChangeListener mNotifyChangeListener, boolean log) {
        mBleDeviceManager.closeNotify(mac, serviceUUID, charaUUID, mNotifyChangeListener, log);
    }

    public void disconnect(String mac) {
        mBleDeviceManager.disconnect(mac);
    }

    public void disconnect(String mac, BleConnectListener dialogBleConnectListener) {
        mBleDeviceManager.disconnect(mac, dialogBleConnectListener);
    }

    public void disconnectAll() {
        mBleDeviceManager.disconnectAll();
    }

    public void disconnectQuietly(String mac) {
        mBleDeviceManager.disconnectQuietly(mac);
    }

    public void enableBle() {
        mBleDeviceManager.enableBle();
    }

    public void enableIndication(String mac, UUID serviceUUID, UUID charaUUID, IndicateRequest.IndicateListener indicateListener, boolean log) {
        mBleDeviceManager.openIndicate(mac, serviceUUID, charaUUID, indicateListener, log);
    }

    public void enableNotification(String mac, UUID serviceUUID, UUID charaUUID, NotifyRequest.NotifyChangeListener mNotifyChangeListener, boolean log) {
        mBleDeviceManager.openNotify(mac, serviceUUID, charaUUID, mNotifyChangeListener, log);
    }

    public void forceCloseGatt(String mac) {
        mBleDeviceManager.forceCloseGatt(mac);
    }

    public BluetoothDevice getBluetoothDevice(String mac) {
        return mBleDeviceManager.getBluetoothDevice(mac);
    }

    public BluetoothGatt getBluetoothGatt(String mac) {
        return mBleDeviceManager.getBluetoothGatt(mac);
    }

    public int getConnectStatus(String mac) {
        return mBleDeviceManager.getConnectStatus(mac);
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // Stored as passed and held by this singleton until a later init replaces it.
        mContext = context;
        // Must be assigned before registerGlobalReceiver, which calls into it.
        mBleDeviceManager = BleDeviceManager.getInstance();
        mBleDeviceManager.init(context);
        // 注册全局接收器
        registerGlobalReceiver();
        // 注册 eventbus
        if (!EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.register(this);
        }
    }

    public boolean isConnected(String deviceMac) {
        return mBleDeviceManager.isConnected(deviceMac);
    }

    public boolean isConnecting(String deviceMac) {
        return mBleDeviceManager.isConnecting(deviceMac);
    }

    public boolean isDisconnecting(String deviceMac) {
        return mBleDeviceManager.isDisconnecting(deviceMac);
    }

    /**
     * Data receive
     *
     * @param event
     */
    @Subscribe
    public void onCharacteristicChanged(CharacteristicChangedEvent event) {
        // @Subscribe without a thread mode runs on the thread that posted the event, so the
        // receiver is called there too. Events from addresses with no receiver are dropped.
        DataReceiver dataReceiver = dataReceiverMap.get(event.device.getAddress());
        if (dataReceiver == null) {
            return;
        }
        dataReceiver.onDataReceive(event);
    }

    public void readCharacter(String mac, UUID serviceUUID, UUID charaUUID, CharacterRead.CharacterReadListener readCallBack, boolean log) {
        mBleDeviceManager.readCharacter(mac, serviceUUID, charaUUID, readCallBack, log);
    }

    public void readDescriptor(String mac, UUID serviceUuid, UUID charaUuid, UUID descriptorUuid, DescriptorRead.DescriptorReadListener readCallback, boolean log) {
        mBleDeviceManager.readDescriptor(mac, serviceUuid, charaUuid, descriptorUuid, readCallback, log);
    }

    public void readPhy(String mac, ReadPhyRequest.PhyListener listener, boolean log) {
        mBleDeviceManager.readPhy(mac, listener, log);
    }

    public void readRemoteRssi(String mac, ReadRemoteRssi.ReadRssiListener readRssiCallback, boolean log) {
        mBleDeviceManager.readRemoteRssi(mac, readRssiCallback, log);
    }

    public void refreshDeviceCache(String deviceMac, RefreshCache.RefreshCacheListener refreshCallback, boolean log) {
        mBleDeviceManager.refreshDeviceCache(deviceMac, refreshCallback, log);
    }

    public void registDataListener(String macAddress, DataReceiver dataReceiver) {
        // Replaces any receiver already stored for this address; storing null behaves like having
        // none, since onCharacteristicChanged returns on a null lookup.
        dataReceiverMap.put(macAddress, dataReceiver);
    }

    public void registStateListener(BluetoothStateListener listener) {
        // contains compares with equals, so a listener equal to one already present is not added
        // again, and a single unregistStateListener call then removes it.
        if (!stateListenerList.contains(listener)) {
            stateListenerList.add(listener);
        }
    }

    public void requestConnectionPriority(String mac, int connectionPriority, ConnectionPriorityRequest.ConnectionPriorityListener listener, boolean log) {
        mBleDeviceManager.requestConnectionPriority(mac, connectionPriority, listener, log);
    }

    public void requestMtu(String mac, int mtu, MtuRequest.MtuListener listener, boolean log) {
        mBleDeviceManager.requestMtu(mac, mtu, listener, log);
    }

    public void startScan(ScanOptions scanOptions, BleScanListener callback) {
        mBleDeviceManager.startScan(scanOptions, callback);
    }

    public void stopScan(BleScanListener callback) {
        mBleDeviceManager.stopScan(callback);
    }

    public void unregistDataListener(String macAddress) {
        // Removing an address that was never registered does nothing.
        dataReceiverMap.remove(macAddress);
    }

    public void unregistStateListener(BluetoothStateListener listener) {
        stateListenerList.remove(listener);
    }

    public void writeCharacter(String mac, UUID serviceUuid, UUID charaUuid, byte[] value, CharacterWrite.CharacterWriteListener writeCallback, boolean log) {
        mBleDeviceManager.writeCharacter(mac, serviceUuid, charaUuid, value, writeCallback, log);
    }

    public void writeCharacterReliable(String mac, UUID serviceUuid, UUID charaUuid, byte[] value, CharacterWriteReliable.CharacterWriteReliableListener writeCallback, boolean log) {
        mBleDeviceManager.writeCharacterReliable(mac, serviceUuid, charaUuid, value, writeCallback, log);
    }

    public void writeDescriptor(String mac, UUID serviceUuid, UUID charaUuid, UUID descriptorUuid, byte[] value, DescriptorWrite.DescriptorWriteListener writeCallback, boolean log) {
        mBleDeviceManager.writeDescriptor(mac, serviceUuid, charaUuid, descriptorUuid, value, writeCallback, log);
    }

    /**
     * One implementation per device address; it receives that device's characteristic-change
     * events from onCharacteristicChanged.
     */
    public interface DataReceiver {
        void onDataReceive(CharacteristicChangedEvent event);
    }

}
