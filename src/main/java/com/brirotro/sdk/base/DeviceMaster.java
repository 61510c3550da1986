/*
 * Drives one BLE device: it starts a connection through the shared BleManager and receives every
 * connection callback itself. The connection sequence runs onStart, onConnecting, onConnected,
 * then onServiceReady; that triggers an RSSI read, then data-listener registration, then
 * readyDevice, which sets deviceReady. Incoming characteristic bytes, from BleManager or from a
 * RawBytesEvent on EventBus, are pushed into one serialized subject. A single-thread scheduler
 * drains that subject, filters each event and hands the data to handleDataReceived. Parsed results
 * fan out through the delegate to the registered listeners, and destroy, which also runs on
 * disconnect or error, tears all of this down.
 */
package com.brirotro.sdk.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.DataReceiveListener;
import com.brirotro.sdk.DelegateDataReceiveCallback;
import com.brirotro.sdk.DeviceStatusListener;
import com.brirotro.sdk.SampleDataReceiveListener;
import com.brirotro.sdk.base.connect.ConnectionManager;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;
import com.brirotro.sdk.common.ble.connect.request.ConnectionPriorityRequest;
import com.brirotro.sdk.common.ble.connect.request.MtuRequest;
import com.brirotro.sdk.common.ble.connect.request.NotifyRequest;
import com.brirotro.sdk.common.ble.connect.request.ReadRemoteRssi;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.log.EventLogger;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.PatchStatusInfo;
import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.utils.LogCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;



public class DeviceMaster implements BleConnectListener, BleManager.DataReceiver {

    private final static String TAG = "DeviceMaster";

    /**
     * Holds the application context taken from the constructor argument, not the argument itself.
     */
    protected Context mContext;

    /**
     * The device id doubles as the MAC address: every BleManager call is keyed by it and incoming
     * event addresses are compared against it.
     */
    protected Device mDevice;

    /**
     * Set true only in readyDevice, after the RSSI read has completed; cleared first in destroy.
     * It is volatile so isDeviceReady sees writes made on callback threads.
     */
    protected volatile boolean deviceReady;

    protected BleManager mBleManager;

    protected ConnectionManager mConnectionManager;

    protected BluetoothConnectListener listener;

    protected DeviceStatusListener deviceStatusListener;

    protected SampleDataReceiveListener sampleDataReceiveListener;

    protected DataReceiveListener dataReceiveListener;

    protected volatile long sdkClock;

    /**
     * Only written through setPatchClock and read through getPatchClock in this class.
     */
    protected volatile long patchClock;

    /**
     * Partial wake lock tagged with the device id. onStart acquires it if it is not held; destroy
     * releases it and sets it to null, so a later onStart cannot acquire it again.
     */
    protected PowerManager.WakeLock wakeLock;

    /**
     * Saved by connect and read by readyDevice to decide whether the device goes into the
     * ConnectionManager table.
     */
    protected BleConnectOptions options;

    /**
     * Elapsed-realtime stamp of the last throttled RSSI request in readRssi().
     */
    protected long mReadRssiElapsedRealTime;

    /**
     * destroy removes this device from the hub.
     */
    protected DeviceHub deviceHub;

    /**
     * Bound to the main looper; destroy removes all of its pending callbacks and messages.
     */
    protected Handler mMainHandler;

    /**
     * Serialized so that BLE callbacks and EventBus deliveries on different threads can emit
     * without overlapping. destroy completes it and sets it to null, after which onDataReceive
     * drops events.
     */
    protected Subject<CharacteristicChangedEvent> subject = PublishSubject.<CharacteristicChangedEvent>create().toSerialized();
    /**
     * Holds both the subject subscription and the scheduler shutdown action, so one dispose stops
     * delivery and releases the worker thread.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Filled only by a PersonInitEvent whose device equals this one.
     */
    protected Profile profile;

    public DeviceMaster(Context context, DeviceHub deviceHub, Device device) {
        mContext = context.getApplicationContext();
        mDevice = device;
        this.deviceHub = deviceHub;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The lock is created here but not acquired; a partial lock keeps the CPU running while
        // the screen may be off.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, device.getId());
        mBleManager = BleManager.getInstance();
        mMainHandler = new Handler(Looper.getMainLooper());

        // A dedicated single thread, so handleCharacteristicChangeEvent runs one event at a time,
        // in emission order.
        SingleScheduler scheduler = new SingleScheduler();
        Disposable disposableHandle =
                subject.observeOn(scheduler)
                        .doOnError(e -> LogUtils.e(e))
                        .subscribe(event -> handleCharacteristicChangeEvent(event));
        disposables.add(disposableHandle);
        // Shuts the scheduler down when disposables is disposed in destroy.
        disposables.add(Disposables.fromAction(scheduler::shutdown));

        // Registration enables the two @Subscribe handlers below; destroy undoes it.
        EventBusHelper.register(this);
    }

    /**
     * Drops any event that has no device or a blank address, comes from another device's address,
     * has no characteristic UUID, or carries null or empty data. Only events that pass every check
     * reach handleDataReceived.
     */
    private void handleCharacteristicChangeEvent(CharacteristicChangedEvent characteristicChangedEvent) {
        if (characteristicChangedEvent.device == null || characteristicChangedEvent.device.getAddress().isEmpty()) {
            return;
        }
        if (!characteristicChangedEvent.device.getAddress().equals(mDevice.getId())) {
            return;
        }
        if (characteristicChangedEvent.characteristic == null || characteristicChangedEvent.characteristic.getUuid() == null) {
            return;
        }
        if (characteristicChangedEvent.data == null || characteristicChangedEvent.data.length == 0) {
            return;
        }

        // Passes the field mDevice, not the event's Bluetooth device, so subclasses always receive
        // the SDK model object.
        handleDataReceived(mDevice, characteristicChangedEvent.characteristic, characteristicChangedEvent.data);
    }

    /**
     * Only options with auto-connect enabled are added. mConnectionManager must already be set
     * through setConnectManager, or this dereference fails.
     */
    protected void addToDeviceTable(Device device, BleConnectOptions options2) {
        if (options2.isAutoConnect()) {
            mConnectionManager.add(device, options2);
        }
    }

    /**
     * Registers this object as BleManager's data receiver for the device id, which routes bytes
     * into onDataReceive.
     */
    private void doPrepareForDataReceiver(BluetoothConnectListener listener2, BleConnectOptions options2) {
        mBleManager.registDataListener(mDevice.getId(), this);
    }

    /**
     * @param options  连接参数配置
     * @param listener 监听连接回调
     */
    public void connect(BleConnectOptions options, BluetoothConnectListener listener) {
        // The options and listener are stored before BleManager.connect so that callbacks arriving
        // during the connect already find them.
        this.options = options;
        this.listener = listener;
        // Also exposes the options on the device under the "options" extra-info key.
        mDevice.putExtraInfo("options", options);
        mBleManager.connect(mDevice.getId(), options, this);
    }

    /**
     * Clears the ready flag first, then stops the event pipeline, pending main-thread work, the
     * BLE link and the data registration, and then the hub entry, the wake lock, the listeners and
     * EventBus. Guards skip the subject, disposables, wake lock and EventBus steps when they are
     * already done. The connection listener field is not cleared, so callers can still notify it
     * afterwards.
     */
    public void destroy() {
        deviceReady = false;
        if (subject != null) {
            subject.onComplete();
            subject = null;
        }
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        mMainHandler.removeCallbacksAndMessages(null);
        mBleManager.disconnectQuietly(mDevice.getId());
        mBleManager.unregistDataListener(mDevice.getId());
        deviceHub.removeFromMap(mDevice);
        // The lock is released and nulled only if it is currently held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        unregisterDeviceStatusListener();
        unregisterDataReceiver();
        unregisterSampleDataReceiver();
        if (EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.unregister(this);
        }
    }

    /**
     * The caller's listener is wrapped in a DefaultBleConnectListener. All three disconnect
     * variants do nothing when the device id is blank.
     */
    public void disconnect(BluetoothConnectListener listener) {
        if (mDevice != null && StringUtils.isNotBlank(mDevice.getId())) {
            mBleManager.disconnect(mDevice.getId(), new DefaultBleConnectListener(mDevice, listener));
        }
    }

    public void disconnect() {
        if (mDevice != null && StringUtils.isNotBlank(mDevice.getId())) {
            mBleManager.disconnect(mDevice.getId());
        }
    }

    public void disconnectQuietly() {
        if (mDevice != null && StringUtils.isNotBlank(mDevice.getId())) {
            mBleManager.disconnectQuietly(mDevice.getId());
        }
    }

    /**
     * Uses the default service UUID and read-characteristic UUID from UuidInfo.
     */
    public void disableNotification(Callback callback, boolean log) {
        disableNotification(callback, UuidInfo.UUID_SERVICE, UuidInfo.UUID_CHARACTER_READ, log);
    }

    /**
     * The wrapper logs errors and completion at warning level whatever the log flag is; the flag
     * is only forwarded to BleManager.
     */
    public void disableNotification(final Callback callback, UUID serviceUUID, UUID characterUUID, final boolean log) {
        this.mBleManager.disableNotification(this.mDevice.getId(), serviceUUID, characterUUID, new NotifyRequest.NotifyChangeListener() {
            public void onStart() {
                callback.onStart();
            }

            public void onError(int code, String msg) {
                LogUtils.w(LogCommon.getPrefix(mDevice, DeviceMaster.this) + ", disableNotification onError(code = " + code + ", msg = " + msg + ")");
                callback.onError(code, msg);
            }

            // The success value is ignored, and the caller's callback always receives a null
            // result map.
            public void onComplete(boolean success) {
                LogUtils.w(LogCommon.getPrefix(mDevice, DeviceMaster.this) + ", disableNotification onComplete(null)");
                callback.onComplete(null);
            }
        }, log);
    }

    public void enableNotification(NotifyRequest.NotifyChangeListener callback, boolean log) {
        enableNotification(callback, UuidInfo.UUID_SERVICE, UuidInfo.UUID_CHARACTER_READ, log);
    }

    /**
     * Unlike disableNotification, this forwards the success boolean unchanged to the caller's
     * listener.
     */
    public void enableNotification(final NotifyRequest.NotifyChangeListener callback, UUID serviceUUID, UUID characterUUID, final boolean log) {
        mBleManager.enableNotification(mDevice.getId(), serviceUUID, characterUUID, new NotifyRequest.NotifyChangeListener() {

            @Override
            public void onComplete(boolean success) {
                LogUtils.w(LogCommon.getPrefix(mDevice, DeviceMaster.this) + ", enableNotification onComplete: " + success);
                callback.onComplete(success);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            public void onError(int code, String msg) {
                LogUtils.w(LogCommon.getPrefix(mDevice, DeviceMaster.this) + ", enableNotification onError(code = " + code + ", msg = " + msg + ")");
                callback.onError(code, msg);
            }
        }, log);
    }

    /**
     * Status, connected and connecting queries are all answered live by BleManager for this device
     * id.
     */
    public int getConnectStatus() {
        return mBleManager.getConnectStatus(mDevice.getId());
    }

    public Device getDevice() {
        return mDevice;
    }

    public boolean isDeviceReady() {
        return deviceReady;
    }

    public long getPatchClock() {
        return patchClock;
    }

    public boolean isConnected() {
        return mBleManager.isConnected(mDevice.getId());
    }

    public boolean isConnecting() {
        return mBleManager.isConnecting(mDevice.getId());
    }

    /**
     * Forwards parsed device events to dataReceiveListener and deviceStatusListener, skipping
     * whichever is null. The fields are read at call time, so register and unregister calls take
     * effect on the next event. onReceiveData passes both listeners, possibly null, to the
     * DelegateDataReceiveCallback singleton.
     */
    protected DeviceDataListener delegate = new DeviceDataListener() {

        @Override
        public void onReceiveData(Device device, Map<String, Object> map) {
            DelegateDataReceiveCallback.getInstance().onReceiveData(device, map, dataReceiveListener);
            DelegateDataReceiveCallback.getInstance().onReceiveSampleData(device, map, sampleDataReceiveListener);
        }

        @Override
        public void onDeviceInfoUpdate(Device device, Map<String, Object> map) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onDeviceInfoUpdate(device, map);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onDeviceInfoUpdate(device, map);
            }
        }

        @Override
        public void onLeadStatusChange(Device device, boolean leadOn) {
            // The lead-status event is logged even when no listener is registered.
            EventLogger.logEvent(mDevice, "leadStatus", leadOn);
            if (dataReceiveListener != null) {
                dataReceiveListener.onLeadStatusChange(device, leadOn);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onLeadStatusChange(device, leadOn);
            }
        }

        @Override
        public void onBatteryChange(Device device, Map<String, Object> info) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onBatteryChange(device, info);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onBatteryChange(device, info);
            }
        }

        @Override
        public void onFlashUploadFinish(Device device) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onFlashUploadFinish(device);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onFlashUploadFinish(device);
            }
        }

        @Override
        public void onFlashStatusChange(Device device, long offset, double progress, long lastDayHadCnt) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onFlashStatusChange(device, offset, progress, lastDayHadCnt);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onFlashStatusChange(device, offset, progress, lastDayHadCnt);
            }
        }

        @Override
        public void onFlashStatusChange(Device device, int isFlash) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onFlashStatusChange(device, isFlash);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onFlashStatusChange(device, isFlash);
            }
        }

        @Override
        public void onDataDownloadSummaryInfo(Device mDevice, DataSummaryInfo summaryInfo) {
            if (dataReceiveListener != null) {
                dataReceiveListener.onDataDownloadSummaryInfo(mDevice, summaryInfo);
            }
            if (deviceStatusListener != null) {
                deviceStatusListener.onDataDownloadSummaryInfo(mDevice, summaryInfo);
            }
        }
    };

    /**
     * 子类重写覆盖
     */
    protected void handleDataReceived(Device device, BluetoothGattCharacteristic characteristic, byte[] data) {
    }

    /**
     * 子类重写覆盖
     */
    public void execute(RealCommand realCommand) {
    }

    /**
     * Refreshes the name and RSSI from ScanHub's record for this MAC before telling the listener.
     */
    public void onConnected(String mac) {
        Device device = ScanHub.getInstance().lookup(mac);
        if (device != null) {
            updateNameAndRSSI(device);
        }
        LogUtils.i(LogCommon.getPrefix(mDevice, this) + ", BluetoothConnectListener#onConnected(" + mac + ")");
        if (listener != null) {
            listener.onConnected(mDevice);
        }
    }

    public void onConnecting(String mac) {
        LogUtils.i(LogCommon.getPrefix(mDevice, this) + ", BluetoothConnectListener#onConnecting(" + mac + ")");
        if (listener != null) {
            listener.onConnecting(mDevice);
        }
    }

    /**
     * BleManager data-receiver entry point; it only enqueues the event, and the processing happens
     * on the scheduler thread.
     */
    public void onDataReceive(CharacteristicChangedEvent characteristicChangedEvent) {
        if (subject != null) {
            subject.onNext(characteristicChangedEvent);
        }
    }

    public void onDisConnecting(String mac, boolean isForce) {
        LogUtils.i(LogCommon.getPrefix(mDevice, this) + ", BluetoothConnectListener#onDisConnecting()");
        if (listener != null) {
            listener.onDisConnecting(mDevice, isForce);
        }
    }

    /**
     * A forced disconnect also removes the device from the ConnectionManager table. destroy runs
     * before the listener is told, so the listener sees a device that is already torn down.
     */
    public void onDisconnected(String mac, boolean isForce) {
        LogUtils.i(LogCommon.getPrefix(mDevice, this) + ", BluetoothConnectListener#onDisconnected(mac = " + mac + ", isForce = " + isForce + ")");
        if (isForce) {
            removeFromDeviceTable(mDevice);
        }
        destroy();
        if (listener != null) {
            listener.onDisconnected(mDevice, isForce);
        }
    }

    /**
     * Errors tear the device down before they are reported.
     */
    public void onError(String mac, int errorCode, String msg) {
        LogUtils.i(LogCommon.getPrefix(mDevice, this) + ", BluetoothConnectListener#onError(code = " + errorCode + ", msg = " + msg + ")");
        destroy();
        if (listener != null) {
            listener.onError(mDevice, errorCode, msg);
        }
    }

    public void onRetryConnect(String mac, int retries, int error, long vararg) {
        if (listener != null) {
            listener.onRetryConnect(mDevice, retries, error, vararg);
        }
    }

    /**
     * After notifying the listener, starts the chain readRssi, then readDeviceInfo, then
     * readyDevice. The device becomes ready only if the RSSI read completes.
     */
    public void onServiceReady(String mac) {
        LogUtils.i(LogCommon.getPrefix(mDevice, this) + ", BluetoothConnectListener#onServiceReady()");
        if (listener != null) {
            listener.onServiceReady(mDevice);
        }
        readRssi(listener, options);
    }

    /**
     * Uses the logging readRemoteRssi overload. A failed read disconnects quietly and reports the
     * error, so onDeviceReady is never sent for that connection.
     */
    protected void readRssi(final BluetoothConnectListener listener,
                            final BleConnectOptions options) {
        readRemoteRssi(new Callback() {
            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }

            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onComplete(Map<String, Object> result) {
                // readRemoteRssi stores the value as a boxed Integer under "rssi", so the check
                // passes whenever the read completed.
                if (result.get("rssi") != null && result.get("rssi") instanceof Integer) {
                    Integer rssi = (Integer) result.get("rssi");
                    mDevice.setRssi(rssi);
                }
                // The chain continues even if the map held no RSSI, because only completion
                // matters.
                readDeviceInfo(listener, options);
            }

            @Override
            public void onDataPost(Map<?, ?> result) {
                CallbackNotifier.notifyData(this, result);
            }

            @Override
            public void onError(int errorCode, String msg) {
                disconnectQuietly();
                if (listener != null) {
                    listener.onError(mDevice, errorCode, msg);
                }
            }
        });
    }

    /**
     * Registers for incoming data before marking the device ready, so no bytes arrive before
     * registration.
     */
    protected void readDeviceInfo(BluetoothConnectListener listener, BleConnectOptions options) {
        doPrepareForDataReceiver(listener, options);
        readyDevice(listener);
    }

    /**
     * Reads the options field set in connect, not a parameter; the table insert happens before
     * deviceReady becomes true.
     */
    protected void readyDevice(BluetoothConnectListener listener) {
        addToDeviceTable(mDevice, options);
        deviceReady = true;
        LogUtils.i(LogCommon.getPrefix(mDevice, this) + ", BluetoothConnectListener#onDeviceReady()");
        if (listener != null) {
            listener.onDeviceReady(mDevice);
        }
    }

    /**
     * acquire() is called without a timeout, so the lock stays held until destroy releases it.
     */
    public void onStart(String mac) {
        if (wakeLock != null) {
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
        if (listener != null) {
            listener.onStart(mDevice);
        }
    }

    public void onTryReconnect(String mac) {
        if (listener != null) {
            listener.onTryReconnect(mDevice);
        }
    }

    /**
     * The manager's onTryScanning is reported to the listener as onTryRescanning.
     */
    @Override
    public void onTryScanning(String mac) {
        if (listener != null) {
            listener.onTryRescanning(mDevice);
        }
    }

    /**
     * Each of the three register methods keeps a single listener, and a new call replaces the
     * previous one.
     */
    public void registerDeviceStatusListener(DeviceStatusListener listener) {
        deviceStatusListener = listener;
    }

    public void registerDataReceiver(DataReceiveListener listener) {
        dataReceiveListener = listener;
    }

    public void registerSampleDataReceiver(SampleDataReceiveListener listener) {
        sampleDataReceiveListener = listener;
    }

    /**
     * Requires mConnectionManager to have been set.
     */
    protected void removeFromDeviceTable(Device device) {
        mConnectionManager.remove(device);
    }

    /**
     * The result map carries priority, interval, latency and timeout; status only appears in the
     * log. onComplete is forwarded whatever the status value is.
     */
    public void requestConnectionPriority(final int priority, final Callback callback, final boolean log) {
        mBleManager.requestConnectionPriority(mDevice.getId(), priority, new ConnectionPriorityRequest.ConnectionPriorityListener() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onComplete(int interval, int latency, int timeout, int status) {
                if (log) {
                    LogUtils.i(LogCommon.getPrefix(mDevice, DeviceMaster.this) + ", requestConnectionPriority onComplete(priority = " + priority + ", interval: " + interval + ", latency: " + latency + ", timeout: " + timeout + ", status = " + status + ")");
                }
                Map<String, Object> map = new HashMap<>();
                map.put("priority", priority);
                map.put("interval", interval);
                map.put("latency", latency);
                map.put("timeout", timeout);
                callback.onComplete(map);
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (log) {
                    LogUtils.w(LogCommon.getPrefix(mDevice, DeviceMaster.this) + ", requestConnectionPriority onError(code = " + errorCode + ", msg = " + msg + ")");
                }
                callback.onError(errorCode, msg);
            }
        }, log);
    }

    /**
     * The inner onComplete parameter shadows the requested mtu, so the map holds the reported
     * value: a request for 247 that reports 185 yields mtu = 185.
     */
    public void requestMtu(final int mtu, final Callback callback, final boolean log) {
        mBleManager.requestMtu(mDevice.getId(), mtu, new MtuRequest.MtuListener() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onComplete(int mtu, int status) {
                if (log) {
                    LogUtils.i(LogCommon.getPrefix(mDevice, DeviceMaster.this) + ", requestMtu onComplete(mtu = " + mtu + ", status = " + status + ")");
                }
                Map<String, Object> map = new HashMap<>();
                map.put("mtu", mtu);
                callback.onComplete(map);
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (log) {
                    LogUtils.w(LogCommon.getPrefix(mDevice, DeviceMaster.this) + ", requestMtu onError(code = " + errorCode + ", msg = " + msg + ")");
                }
                callback.onError(errorCode, msg);
            }
        }, log);
    }

    /**
     * On completion the callback receives a map with the single key "rssi"; status is only logged.
     */
    public void readRemoteRssi(final Callback callback, final boolean log) {
        mBleManager.readRemoteRssi(this.mDevice.getId(), new ReadRemoteRssi.ReadRssiListener() {

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onComplete(int rssi, int status) {
                if (log) {
                    LogUtils.i(LogCommon.getPrefix(mDevice, DeviceMaster.this) + ", readRemoteRssi onComplete(rssi = " + rssi + ", status = " + status + ")");
                }
                Map<String, Object> map = new HashMap<>();
                map.put("rssi", rssi);
                callback.onComplete(map);
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (log) {
                    LogUtils.w(LogCommon.getPrefix(mDevice, DeviceMaster.this) + ", readRemoteRssi onError(code = " + errorCode + ", msg = " + msg + ")");
                }
                callback.onError(errorCode, msg);
            }

        }, log);
    }

    /**
     * The three one-argument overloads pass log = true.
     */
    public void disableNotification(Callback callback) {
        disableNotification(callback, true);
    }

    public void enableNotification(NotifyRequest.NotifyChangeListener callback) {
        enableNotification(callback, true);
    }

    public void readRemoteRssi(Callback callback) {
        readRemoteRssi(callback, true);
    }

    /**
     * Throttled to one request per 2000 ms: with the last request at 10000, a call at 11500
     * returns early, while one at 12000 proceeds because 2000 is not below 2000. The stamp is set
     * before the request, so a failed read still throttles the next call; errors are ignored and
     * nothing is logged.
     */
    protected void readRssi() {
        if (SystemClock.elapsedRealtime() - mReadRssiElapsedRealTime < 2000) {
            return;
        }
        mReadRssiElapsedRealTime = SystemClock.elapsedRealtime();
        this.mBleManager.readRemoteRssi(this.mDevice.getId(), new ReadRemoteRssi.ReadRssiListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int rssi, int status) {
                mDevice.setRssi(rssi);
            }

            @Override
            public void onError(int errorCode, String msg) {
            }

        }, false);
    }

    /**
     * The base implementation always returns a new empty map.
     */
    public Map<String, Object> getCurrentBatteryInfo() {
        return new HashMap<>();
    }

    public void setConnectManager(ConnectionManager connectionManager) {
        mConnectionManager = connectionManager;
    }

    public void setPatchClock(long patchClock) {
        this.patchClock = patchClock;
    }

    public void unregisterDataReceiver() {
        dataReceiveListener = null;
    }

    public void unregisterDeviceStatusListener() {
        this.deviceStatusListener = null;
    }

    public void unregisterSampleDataReceiver() {
        sampleDataReceiveListener = null;
    }

    /**
     * Stores level and status on the device under "batteryLevel" and "batteryStatus".
     */
    public void updateBatteryInfo(BatteryInfo batteryInfo) {
        updateDeviceInfo("batteryLevel", batteryInfo.getLevel());
        updateDeviceInfo("batteryStatus", batteryInfo.getStatus());
    }

    public void updateDeviceInfo(String key, Object value) {
        mDevice.putExtraInfo(key, value);
    }

    /**
     * Lead and sampling status are always written. The two optional flags are written only when
     * present, so an earlier value survives when one is absent.
     */
    public void updateDeviceInfoSet(PatchStatusInfo info) {
        updateDeviceInfo("patchLeadStatus", info.isLeadOn());
        updateDeviceInfo("patchSamplingStatus", info.isSampling());
        Boolean leadOffAccEnable = info.getExtra("leadOffAccEnable");
        if (leadOffAccEnable != null) {
            updateDeviceInfo("leadOffAccEnable", leadOffAccEnable);
        }
        Boolean accSamplingEnable = info.getExtra("accSamplingEnable");
        if (accSamplingEnable != null) {
            updateDeviceInfo("accSamplingEnable", accSamplingEnable);
        }
    }

    /**
     * A value of -100 is treated as no reading and leaves the current RSSI unchanged; an empty
     * name is likewise skipped.
     */
    protected void updateNameAndRSSI(Device other) {
        if (other == null) {
            return;
        }
        if (!StringUtils.isEmpty(other.getName())) {
            mDevice.setName(other.getName());
        }
        if (other.getRssi() != -100) {
            mDevice.setRssi(other.getRssi());
        }
    }

    /**
     * Every registered DeviceMaster receives the event; only the one whose device equals
     * event.device keeps the profile.
     */
    @Subscribe
    public void onInitProfileEvent(PersonInitEvent event) {
        if (!mDevice.equals(event.device))
            return;
        profile = event.profile;
    }

    /**
     * A null device or a null list throws before any filtering. An empty list is logged and
     * ignored.
     */
    @Subscribe
    public void onRawBytesEvent(RawBytesEvent event) {
        Objects.requireNonNull(event.device);
        if (!mDevice.equals(event.device))
            return;
        Objects.requireNonNull(event.bytesList);
        if (event.bytesList.size() == 0) {
            LogUtils.e(LogCommon.getPrefix(mDevice, this) + ", error bytesEvent data !!!");
            return;
        }

        // Each byte array becomes a synthetic event addressed to this device's id, with a
        // characteristic that uses UUID_SERVICE as its UUID, so it passes the checks in
        // handleCharacteristicChangeEvent. getRemoteDevice throws IllegalArgumentException if the
        // id is not a valid MAC address.
        for (byte[] bytes : event.bytesList) {
            CharacteristicChangedEvent cce = new CharacteristicChangedEvent();
            cce.data = bytes;
            cce.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mDevice.getId());
            cce.characteristic = new BluetoothGattCharacteristic(UuidInfo.UUID_SERVICE, 0, 0);
            subject.onNext(cce);
        }
    }

    /**
     * Posts to the default bus, so every registered DeviceMaster receives it and each filters by
     * device.
     */
    public static void postPersonInitEvent(Device device, Profile profile) {
        PersonInitEvent event = new PersonInitEvent();
        event.device = device;
        event.profile = profile;
        EventBusHelper.getDefault().post(event);
    }

    public static class PersonInitEvent {
        public Device device;
        public Profile profile;
    }

    /**
     * Carries raw notification payloads to be replayed through the same pipeline as live BLE data.
     */
    public static class RawBytesEvent {
        public Device device;
        public List<byte[]> bytesList;
    }
}
