/*
 * Adapts the iHealth device manager's callback-driven connection API to the DeviceMaster
 * lifecycle. connect registers a client callback, reports start and connecting, arms a main-thread
 * timeout and asks the manager to connect by colon-free MAC. State events from the callback are
 * filtered by MAC and drive onConnected, onDisconnected or onError, which update the volatile
 * mConnectStatus that the status getters and disconnect guards read. Commands pass through an
 * iHealthDispatcher, and onComplete/onError forward results to its current command. destroy tears
 * down the dispatcher, the single-thread Runnable queue, the timeout and the callback
 * registration.
 */
package com.brirotro.sdk.base.ihealth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.control.DeviceControl;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.ScanHub;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.utils.BluetoothUtils;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.LogCommon;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DeviceMaster_iHealth extends DeviceMaster {
    private static final String TAG = "DeviceMaster_iHealth";
    /**
     * Built with this master as its owner; onComplete and onError forward results to its current
     * command, and destroy clears and then destroys it.
     */
    protected iHealthDispatcher miHealthDispatcher;
    /**
     * toSerialized makes concurrent onNext calls from different threads safe; the subject is set
     * to null in destroy, so it must not be used after teardown.
     */
    protected Subject<Runnable> taskSubject = PublishSubject.<Runnable>create().toSerialized();
    protected CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Written from the manager callbacks, the main-thread timeout and the disconnect methods, and
     * read by the status getters; volatile makes each write visible to readers on other threads.
     */
    protected volatile int mConnectStatus = BluetoothAdapter.STATE_DISCONNECTED;
    protected DeviceControl mDeviceControl;
    protected String mType = "";
    private Disposable batteryDisposable;
    private final SingleScheduler mTaskScheduler = new SingleScheduler();
    /**
     * Posted on the main handler by connect; a non-null value also tells destroy that connect ran
     * and registered a client callback.
     */
    private Runnable mConnectRunnable;
    /**
     * True only between a user-requested disconnect and the following status-2 event, where it is
     * passed as force to onDisconnected and reset.
     */
    private boolean isForce = false;
    /**
     * Id from the most recent registerClientCallback in connect; it is unregistered on status 2 or
     * 3, on timeout, on quiet disconnect and in destroy.
     */
    protected int mClientCallbackId;

    public DeviceMaster_iHealth(Context mContext, DeviceHub deviceHub, Device mDevice) {
        super(mContext, deviceHub, mDevice);
        this.mContext = mContext;
        this.mDevice = mDevice;
        this.deviceHub = deviceHub;
        mMainHandler = new Handler(Looper.getMainLooper());
        miHealthDispatcher = new iHealthDispatcher(this);
        // Each submitted Runnable runs on the one scheduler thread in submission order; the
        // subscription goes into disposables so destroy stops the queue.
        Disposable disposable = taskSubject
                .observeOn(mTaskScheduler)
                .doOnError(e -> {
                    LogUtils.e(e);
                })
                .subscribe(runnable -> runnable.run());
        disposables.add(disposable);

        // destroy unregisters this only if it is still registered, so a second destroy does not
        // unregister twice.
        EventBusHelper.register(this);
    }

    public void execute(iHealthCommand command) {
        // The dispatcher is attached before enqueueing so the command can report back through it
        // when it runs.
        command.setDispatcher(miHealthDispatcher);
        miHealthDispatcher.enqueue(command);
    }

    public void realExecute(iHealthCommandRequest commandRequest) {
    }

    protected iHealthCommandRequest getCommandRequest(int taskType, int timeout) {
        return new iHealthCommandRequest.Builder()
                .setTimeout(timeout)
                .setType(taskType).build();
    }

    private void realDisconnect() {
        mDeviceControl.disconnect();
    }

    @Override
    public void destroy() {
        // Setting DISCONNECTING first makes later disconnect calls return early during and after
        // teardown.
        deviceReady = false;
        mConnectStatus = BluetoothAdapter.STATE_DISCONNECTING;
        miHealthDispatcher.clear();

        if (taskSubject != null) {
            // The subject is completed before the disposables are disposed and then nulled, so a
            // repeated destroy skips this block.
            taskSubject.onComplete();
            taskSubject = null;
        }
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        mTaskScheduler.shutdown();
        super.disposables.dispose();
        this.deviceHub.removeFromMap(this.mDevice);

        stopBatteryTimer();
        unregisterDataReceiver();
        unregisterSampleDataReceiver();
        miHealthDispatcher.destroy();
        // Cancels any pending timeout so it cannot report error 3105 after teardown.
        mMainHandler.removeCallbacks(mConnectRunnable);
        if (mConnectRunnable != null) {
            iHealthDevicesManager.getInstance().unRegisterClientCallback(mClientCallbackId);
        }
        if (EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.unregister(this);
        }
    }

    @Override
    public void onDisconnected(String serial, boolean force) {
        // Completes the dispatcher's current command with null data so a command in flight is not
        // left waiting once the link drops.
        onComplete(null);
        mConnectStatus = BluetoothAdapter.STATE_DISCONNECTED;
        super.onDisconnected(serial, force);
    }

    @Override
    public void onError(String serial, int errorCode, String message) {
        mConnectStatus = BluetoothAdapter.STATE_DISCONNECTED;
        super.onError(serial, errorCode, message);
    }

    @Override
    public void onConnecting(String serial) {
        mConnectStatus = BluetoothAdapter.STATE_CONNECTING;
        LogUtils.i(LogCommon.getPrefix(mDevice, this) + ", BluetoothConnectListener#onConnecting(" + serial + ")");
        if (listener != null) {
            listener.onConnecting(mDevice);
        }
    }

    @Override
    public void onDisConnecting(String serial, boolean force) {
        mConnectStatus = BluetoothAdapter.STATE_DISCONNECTING;
        super.onDisConnecting(serial, force);
    }

    @Override
    public void onConnected(String serial) {
        mConnectStatus = BluetoothAdapter.STATE_CONNECTED;
        // Prefers the scan record for refreshing name and RSSI; if the serial is not among scan
        // results, those values are left unchanged.
        Device device = ScanHub.getInstance().lookup(serial);
        if (device != null) {
            updateNameAndRSSI(device);
        }
        LogUtils.i(LogCommon.getPrefix(mDevice, this) + ", BluetoothConnectListener#onConnected(" + serial + ")");
        if (listener != null) {
            listener.onConnected(mDevice);
        }
        // Cancels the connect timeout so a late timer cannot report 3105 on a live connection.
        mMainHandler.removeCallbacks(mConnectRunnable);

        if (listener != null) {
            // Service readiness is reported right after the connected callback, with no further
            // step in between.
            listener.onServiceReady(mDevice);
        }


    }

    @Override
    public void disconnect() {
        // Returns when both this status and the system say disconnected, or when a disconnect is
        // already in progress; a DISCONNECTED status while the system still reports the device
        // connected goes on to disconnect.
        if (mConnectStatus == BluetoothAdapter.STATE_DISCONNECTED && !BluetoothUtils.isDeviceConnected(mContext, mDevice.getId())) {
            return;
        } else if (mConnectStatus == BluetoothAdapter.STATE_DISCONNECTING) {
            return;
        }
        if (mDevice != null && StringUtils.isNotBlank(mDevice.getId()) && ((mDeviceControl != null))) {
            // The client callback stays registered so the status-2 event arrives with force true;
            // DISCONNECTING blocks repeated calls until then.
            isForce = true;
            mConnectStatus = BluetoothAdapter.STATE_DISCONNECTING;
            mDeviceControl.disconnect();
        }
    }

    /**
     * Same as disconnect(): the client callback stays registered until the status-2 event.
     */
    @Override
    public void disconnect(BluetoothConnectListener listener) {
        if (mConnectStatus == BluetoothAdapter.STATE_DISCONNECTED && !BluetoothUtils.isDeviceConnected(mContext, mDevice.getId())) {
            return;
        } else if (mConnectStatus == BluetoothAdapter.STATE_DISCONNECTING) {
            return;
        }
        if (mDevice != null && StringUtils.isNotBlank(mDevice.getId()) && ((mDeviceControl != null))) {
            isForce = true;
            mConnectStatus = BluetoothAdapter.STATE_DISCONNECTING;
            mDeviceControl.disconnect();
        }
    }

    @Override
    public void disconnectQuietly() {
        if (mConnectStatus == BluetoothAdapter.STATE_DISCONNECTED && !BluetoothUtils.isDeviceConnected(mContext, mDevice.getId())) {
            return;
        } else if (mConnectStatus == BluetoothAdapter.STATE_DISCONNECTING) {
            return;
        }
        if (mDevice != null && StringUtils.isNotBlank(mDevice.getId()) && ((mDeviceControl != null))) {
            // Unlike disconnect, sets DISCONNECTED directly and unregisters the client callback at
            // once instead of waiting for the status-2 event.
            isForce = false;
            mConnectStatus = BluetoothAdapter.STATE_DISCONNECTED;
            mDeviceControl.disconnect();
            iHealthDevicesManager.getInstance().unRegisterClientCallback(mClientCallbackId);
        }
    }

    @Override
    public boolean isConnected() {
        // CONNECTING and DISCONNECTING both count as not connected.
        return mConnectStatus == BluetoothAdapter.STATE_CONNECTED;
    }

    @Override
    public boolean isConnecting() {
        return mConnectStatus == BluetoothAdapter.STATE_CONNECTING;
    }

    @Override
    public int getConnectStatus() {
        return this.mConnectStatus;
    }

    @Override
    protected void removeFromDeviceTable(Device device) {
        mConnectionManager.remove(device);
    }

    @Override
    protected void addToDeviceTable(Device device, BleConnectOptions options) {
        // Only auto-connect devices are kept in the connection manager's table.
        if (options.isAutoConnect()) {
            mConnectionManager.add(device, options);
        }
    }

    @Override
    public void onStart(String serial) {
        if (listener != null) {
            listener.onStart(mDevice);
        }
    }

    @Override
    public void connect(BleConnectOptions options, BluetoothConnectListener listener) {
        this.options = options;
        this.listener = listener;
        // Registered before connectDevice so the state events of this attempt reach
        // miHealthDevicesCallback; each call overwrites the stored id with a new one.
        mClientCallbackId = iHealthDevicesManager.getInstance().registerClientCallback(miHealthDevicesCallback);
        onStart(mDevice.getId());
        onConnecting(mDevice.getId());

        // Only the latest attempt keeps a live timeout.
        if (mConnectRunnable != null)
            mMainHandler.removeCallbacks(mConnectRunnable);
        mConnectRunnable = new Runnable() {
            @Override
            public void run() {
                // On timeout the callback is unregistered first, then error 3105 goes through
                // onError, which sets DISCONNECTED. With a connect timeout of 10000, this fires 10
                // s after connect unless onConnected removed it.
                iHealthDevicesManager.getInstance().unRegisterClientCallback(mClientCallbackId);
                // 3105: connect timeout
                DeviceMaster_iHealth.this.onError(mDevice.getId(),
                        3105,
                        "connect timeout");
                isForce = false;
            }
        };
        // postDelayed takes milliseconds, so getConnectTimeout is read as milliseconds.
        mMainHandler.postDelayed(mConnectRunnable, options.getConnectTimeout());
        // The id is sent without colons, and mType is an empty string unless changed.
        iHealthDevicesManager.getInstance().connectDevice(getDeviceMac(mDevice.getId()), mType);
    }

    private void startBatteryTimer(long intervalInMs) {
        stopBatteryTimer();
        // Battery timer.
        if (intervalInMs <= 0) {
            return;
        }
        batteryDisposable = Observable.interval(intervalInMs, TimeUnit.MILLISECONDS)
                .startWith(0L)
                .flatMap(new Function<Long, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<Object> apply(Long tick) throws Exception {
                        return new ObservableSource<Object>() {
                            @Override
                            public void subscribe(Observer<? super Object> observer) {
                                observer.onComplete();
                            }
                        };
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Safe to call repeatedly: an already disposed or missing timer is skipped and the field
     * always ends null.
     */
    private void stopBatteryTimer() {
        if (batteryDisposable != null && !batteryDisposable.isDisposed()) {
            batteryDisposable.dispose();
        }
        batteryDisposable = null;
    }


    protected void onComplete(Map<String, Object> data) {
        // Does nothing when the dispatcher has no current command.
        if (miHealthDispatcher.getCurrentCommand() != null) {
            miHealthDispatcher.getCurrentCommand().onComplete(data);
        }
    }

    protected void onError(int code, String msg) {
        if (miHealthDispatcher.getCurrentCommand() != null) {
            miHealthDispatcher.getCurrentCommand().onError(code, msg);
        }
    }

    private iHealthDevicesCallback miHealthDevicesCallback = new iHealthDevicesCallback() {
        public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

        @Override
        public void onScanDevice(String mac, String deviceType, int rssi, Map manufactorData) {
            LogUtils.i(TAG, "onScanDevice - mac:" + mac + " - deviceType:" + deviceType
                    + " - rssi:" + rssi + " - manufactorData:" + manufactorData);
        }

        @Override
        public void onScanError(String mac, long waitTime) {
            LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_iHealth.this) + ", please wait for "
                    + waitTime + " ms");
        }

        @Override
        public void onScanFinish() {
            super.onScanFinish();
        }

        @Override
        public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorId,
                                                  Map manufactorData) {
            LogUtils.w(TAG, "mac:" + mac + " deviceType:" + deviceType
                    + " status:" + status + " errorid:" + errorId + "   mDevice.getId()=" + mDevice.getId());
            // Events for any other MAC are ignored; the comparison uses this device's id with
            // colons stripped.
            if (!mac.equals(getDeviceMac(mDevice.getId()))) {
                LogUtils.w(TAG, "Inconsistent deviceId");
                return;
            }
            // status 1: connected, 2: disconnected, 3: connect failed
            if (status == 1) {
                DeviceMaster_iHealth.this.onConnected(mac);
            } else if (status == 2) {
                // The callback is unregistered before reporting, and isForce is reset afterwards
                // so a later unexpected drop reports force false.
                iHealthDevicesManager.getInstance().unRegisterClientCallback(mClientCallbackId);
                DeviceMaster_iHealth.this.onDisconnected(mac, isForce);
                isForce = false;
            } else if (status == 3) {
                // Reports 3106 the same way as the timeout path; statuses other than 1, 2 and 3
                // are only logged.
                iHealthDevicesManager.getInstance().unRegisterClientCallback(mClientCallbackId);
                DeviceMaster_iHealth.this.onError(mac,
                        3106,
                        "connect failed");
                isForce = false;
            }
        }

        @Override
        public void onDeviceNotify(String mac, String deviceType, String action, String message) {
            LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_iHealth.this) + ", mac: " + mac);
            LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_iHealth.this) + ", deviceType: " + deviceType);
            LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_iHealth.this) + ", action: " + action);
            LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_iHealth.this) + ", message: " + message);
            // Forwarded to the overridable hook, which does nothing in this class.
            DeviceMaster_iHealth.this.onDeviceNotify(mac, deviceType, action, message);
        }

        @Override
        public void onUserStatus(String userName, int errorId) {
            LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_iHealth.this) + ", username: " + userName + ", userState: " + errorId);
        }
    };

    /**
     * Empty default; override to handle device notifications.
     */
    protected void onDeviceNotify(String mac, String deviceType, String action, String message) {


    }


    protected String getDeviceMac(String id) {
        // Removes every colon, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        return id.replace(":", "");
    }

    public void sendiHealthScaleCommand(VViHealthCmdInstance instance) {

    }
}
