/*
 * Contract for BLE control that BleDeviceManager implements. It covers the connection lifecycle,
 * GATT characteristic and descriptor reads and writes, notification and indication subscriptions,
 * link tuning (MTU, connection priority, PHY), scanning and connection-state queries. The
 * TargetApi annotations only tell lint the minimum level (21 for MTU and priority, 26 for PHY) and
 * add no runtime check. Callers on older releases must guard those calls themselves. Results come
 * back through the listeners, not through return values, apart from the three boolean state
 * queries.
 */
package com.brirotro.sdk.common.ble;

import android.annotation.TargetApi;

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
 * BLE operations keyed by MAC address string, plus scanning and control of the adapter. Each
 * per-device request takes a listener for its result and a log flag that is passed
 * through to the implementation.
 */
public interface BleManagerInterface {

    void connect(String mac,BleConnectOptions connectOptions, BleConnectListener bleConnectListener);

    /**
     * This overload reports the outcome to the listener, while the MAC-only overload below reports
     * nothing.
     */
    void disconnect(String mac,BleConnectListener bleConnectListener);

    /**
     * Closes the GATT for this device directly, separately from the normal disconnect path.
     */
    void forceCloseGatt(String mac);

    void disconnect(String mac);

    /**
     * 清除指定设备所有请求和连接状态
     */
    void disconnectQuietly(String mac);

    /**
     * Applies disconnect to every device the implementation currently tracks.
     */
    void disconnectAll();

    /**
     * Ends use of the manager as a whole, covering the scanner and every tracked device.
     */
    void destroy();

    void enableBle();

    void disableBle();

    void refreshDeviceCache(String mac, RefreshCache.RefreshCacheListener refreshCacheListener, boolean log);

    void readRemoteRssi(String mac, ReadRemoteRssi.ReadRssiListener readRemoteRssiListener, boolean log);

    void readCharacter(String mac, UUID service, UUID character, CharacterRead.CharacterReadListener characterReadListener, boolean log);

    void openNotify(String mac, UUID service, UUID character, NotifyRequest.NotifyChangeListener notifyChangeListener, boolean log);

    void closeNotify(String mac, UUID service, UUID character, NotifyRequest.NotifyChangeListener notifyChangeListener, boolean log);

    void openIndicate(String mac, UUID service, UUID character, IndicateRequest.IndicateListener indicateListener, boolean log);

    void closeIndicate(String mac, UUID service, UUID character, IndicateRequest.IndicateListener indicateListener, boolean log);

    void writeCharacter(String mac, UUID service, UUID character, byte[] value, CharacterWrite.CharacterWriteListener characterWriteListener, boolean log);

    /**
     * Shares the listener type of writeCharacter. The reliable variant below has its own listener
     * type.
     */
    void writeCharacterNoRsp(String mac, UUID service, UUID character, byte[] value, CharacterWrite.CharacterWriteListener characterWriteListener, boolean log);

    void writeCharacterReliable(String mac, UUID service, UUID character, byte[] value, CharacterWriteReliable.CharacterWriteReliableListener characterWriteReliableListener, boolean log);

    void readDescriptor(String mac, UUID service, UUID character, UUID descriptor, DescriptorRead.DescriptorReadListener descriptorReadListener, boolean log);

    void writeDescriptor(String mac, UUID service, UUID character, UUID descriptor, byte[] value, DescriptorWrite.DescriptorWriteListener descriptorWriteListener, boolean log);

    @TargetApi(21)
    void requestMtu(String mac,int mtu, MtuRequest.MtuListener mtuListener, boolean log);

    @TargetApi(21)
    void requestConnectionPriority(String mac,int priority, ConnectionPriorityRequest.ConnectionPriorityListener connectionPriorityListener, boolean log);

    /**
     * Minimum level 26, higher than the other link-tuning calls.
     */
    @TargetApi(26)
    void readPhy(String mac,ReadPhyRequest.PhyListener phyListener, boolean log);

    //===scan interface===========
    void startScan(ScanOptions scanOptions, BleScanListener bleScanListener);

    void stopScan(BleScanListener bleScanListener);

    /**
     * These queries take only the MAC and return immediately, without a listener.
     */
    boolean isConnected(String mac);

    boolean isConnecting(String mac);

    boolean isDisconnecting(String mac);
}
