/*
 * Models one BLE connection or scan lifecycle event for a single device, built only through the
 * static factories. Each factory creates a fresh instance and stores the device, the connect
 * options and the event name. A few factories also set connectStatus, isForce, or the error code
 * and message. Because time is filled when the object is constructed, it records when the factory
 * ran, not when a subscriber handles the event. Fields are public and mutable, so a receiver can
 * change an event after it is posted.
 */
package com.brirotro.sdk.base.eventbus;

import android.bluetooth.BluetoothDevice;

import com.brirotro.sdk.common.ble.connect.BleConnectOptions;

public class ConnectEvent {
    /**
     * Event names go in event, while connectStatus only ever takes the connecting, connected,
     * disconnecting or disconnected values. ON_START and ON_ERROR hold the same strings as
     * ScanEvent's constants, so a receiver must check the event class as well as the name.
     */
    public static final String ON_ENABLE_NOTIFY = "ON_ENABLE_NOTIFY";
    public static final String ON_CONNECTING = "ON_CONNECTING";//正在连接
    public static final String ON_CONNECTED = "ON_CONNECTED";//连接成功
    public static final String ON_DISCONNECTIING = "ON_DISCONNECTIING";//正在取消连接
    public static final String ON_DISCONNECTED = "ON_DISCONNECTED";//取消连接成功
    public static final String ON_SERVICE_READY = "ON_SERVICE_READY";//服务就绪
    public static final String ON_DEVICE_READY = "ON_DEVICE_READY";//连接建立完成，可正常通信
    public static final String ON_RETRY_CONNECT = "ON_RETRY_CONNECT";//连接重试
    public static final String ON_ERROR = "ON_ERROR";//连接错误
    public static final String ON_START_SCAN = "ON_START_SCAN";
    public static final String ON_START = "ON_START";
    public static final String ON_STOP_SCAN = "ON_STOP_SCAN";
    public static final String ON_TRY_SCANNING = "ON_TRY_SCANNING";
    public static final String ON_RESUME = "ON_RESUME";
    public static final String ON_TRY_CONNECT = "ON_TRY_CONNECT";

    public BluetoothDevice device;
    public String event;
    /**
     * Defaults to ON_DISCONNECTED. Only onConnecting, onConnected, onDisConnecting, onDisconnected
     * and onServiceReady overwrite it, so events from every other factory, including onDeviceReady
     * and onError, report ON_DISCONNECTED here.
     */
    public String connectStatus = ConnectEvent.ON_DISCONNECTED;
    public long time = System.currentTimeMillis();
    /**
     * Set only by onDisConnecting and onDisconnected, from their forceClose argument; false on
     * every other event.
     */
    public boolean isForce;
    /**
     * code and msg are filled only by onError; every other event carries 0 and null.
     */
    public int code;
    public String msg;
    public BleConnectOptions options;


    public static ConnectEvent onEnableNotify(BluetoothDevice device, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.event = ON_ENABLE_NOTIFY;
        event.options = options;
        return event;
    }

    public static ConnectEvent onConnecting(BluetoothDevice device, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.event = ON_CONNECTING;
        event.connectStatus = ON_CONNECTING;
        event.options = options;
        return event;
    }

    public static ConnectEvent onConnected(BluetoothDevice device, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.event = ON_CONNECTED;
        event.connectStatus = ON_CONNECTED;
        event.options = options;
        return event;
    }

    public static ConnectEvent onDisConnecting(BluetoothDevice device, boolean forceClose, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.isForce = forceClose;
        event.event = ON_DISCONNECTIING;
        event.connectStatus = ON_DISCONNECTIING;
        event.options = options;
        return event;
    }

    public static ConnectEvent onDisconnected(BluetoothDevice device, boolean forceClose, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.isForce = forceClose;
        event.event = ON_DISCONNECTED;
        event.connectStatus = ON_DISCONNECTED;
        event.options = options;
        return event;
    }

    public static ConnectEvent onServiceReady(BluetoothDevice device, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.event = ON_SERVICE_READY;
        // Service discovery is reported with status ON_CONNECTED, even though the event name is
        // ON_SERVICE_READY.
        event.connectStatus = ON_CONNECTED;
        event.options = options;
        return event;
    }

    /**
     * Leaves connectStatus at its ON_DISCONNECTED default, unlike onServiceReady, so only the
     * event name marks the device as ready.
     */
    public static ConnectEvent onDeviceReady(BluetoothDevice device, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.event = ON_DEVICE_READY;
        event.options = options;
        return event;
    }

    public static ConnectEvent onRetryConnect(BluetoothDevice device, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.event = ON_RETRY_CONNECT;
        event.options = options;
        return event;
    }

    /**
     * The only factory that carries a failure: code and msg are copied exactly as given, with no
     * check for null or range.
     */
    public static ConnectEvent onError(BluetoothDevice device, int code, String msg, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.code = code;
        event.msg = msg;
        event.event = ON_ERROR;
        event.options = options;
        return event;
    }

    /**
     * This and the start, stop-scan, try-scanning, resume and try-connect factories set only
     * device, options and event name, leaving connectStatus at ON_DISCONNECTED.
     */
    public static ConnectEvent onStartScan(BluetoothDevice device, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.options = options;
        event.event = ON_START_SCAN;
        return event;
    }

    public static ConnectEvent onStart(BluetoothDevice device, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.event = ON_START;
        event.options = options;
        return event;
    }


    public static ConnectEvent onStopScan(BluetoothDevice device, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.options = options;
        event.event = ON_STOP_SCAN;
        return event;
    }

    public static ConnectEvent onTryScanning(BluetoothDevice device, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.event = ON_TRY_SCANNING;
        event.options = options;
        return event;
    }

    public static ConnectEvent onResume(BluetoothDevice device, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.options = options;
        event.event = ON_RESUME;
        return event;

    }

    public static ConnectEvent onTryConnect(BluetoothDevice device, BleConnectOptions options) {
        ConnectEvent event = new ConnectEvent();
        event.device = device;
        event.event = ON_TRY_CONNECT;
        event.options = options;
        return event;
    }
}
