/*
 * Drives a BP5S-family blood pressure monitor through the iHealthDevicesManager library and adapts
 * it to this SDK's DeviceMaster contract. connect registers a library callback, arms a main-thread
 * timeout and asks the library to connect. Once the library reports the link, the code fetches a
 * Bp5sControl, sets the unit to mmHg, copies the function info into the device extras, and only
 * then calls readyDevice, which starts a once-a-minute battery poll. Every public operation
 * becomes a BP5Command with a numeric type and a timeout, queued on the BP5Dispatcher, and
 * realExecute maps each type to one Bp5sControl call. Replies arrive in onDeviceNotify as action
 * strings with JSON bodies; each branch parses its reply and then completes the dispatcher's
 * current command, fails it, or feeds it progress.
 */
package com.brirotro.sdk.base;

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

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellelor.communication.control.Bp5sControl;
import com.ellelor.communication.manager.iHealthDevicesCallback;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.DelegateDataReceiveCallback;
import com.brirotro.sdk.DeviceStatusListener;
import com.brirotro.sdk.DeviceStatusNotifier;
import com.brirotro.sdk.base.bp5.BP5CommandRequest;
import com.brirotro.sdk.base.bp5.BP5Dispatcher;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.event.BluetoothStateEvent;
import com.brirotro.sdk.common.ble.utils.BluetoothUtils;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.device.bp5s.BP5SConstant;
import com.brirotro.sdk.device.bp5s.BP5SManager;
import com.brirotro.sdk.device.bp5s.IVVBP5SManager;
import com.brirotro.sdk.device.bp5s.ResultEnum;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.utils.DateFormat;
import com.brirotro.sdk.utils.DeviceInfoGsonUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;




public class DeviceMaster_BP5S extends DeviceMaster implements IVVBP5SManager {

    private static final String TAG = "DeviceMaster_BP5S";
    /**
     * Runnables emitted here run one at a time, in emission order, on mTaskScheduler through the
     * subscription made in the constructor; toSerialized lets several threads emit without
     * breaking the subject's calling rules. destroy completes the subject and sets it to null, so
     * anything emitting after destroy has to check for null first.
     */
    protected Subject<Runnable> taskSubject = PublishSubject.<Runnable>create().toSerialized();
    /**
     * Holds the task-queue subscription. This field hides the parent's field of the same name,
     * which is why destroy disposes both this set and super.disposables.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    private final SingleScheduler mTaskScheduler = new SingleScheduler();

    /**
     * Written from the main thread, library callbacks and EventBus handlers; volatile makes each
     * write visible to readers on other threads. isConnecting tests for 1 and isConnected for 2;
     * disconnect, onDisConnecting and destroy set 3, and onDisconnected, onError and
     * disconnectQuietly set it back to 0.
     */
    protected volatile int mConnectStatus = 0;
    /**
     * Id returned by registerClientCallback on each connect. It is used to add the address filter
     * and to unregister on timeout, failure, disconnect and destroy.
     */
    private int mClientCallbackId;
    /**
     * Stays null until initBP5SClient runs after the link comes up. Every public command checks it
     * first and fails with BP5_SDK_NOT_Initialize while it is null.
     */
    private Bp5sControl mBp5sControl;
    /**
     * Last map delivered by a successful battery read from the timer, holding the battery and
     * batteryStatus keys built in the battery_bp branch; it stays null until the first read
     * completes.
     */
    protected Map<String, Object> batteryInfo;

    private BP5Dispatcher mBP5Dispatcher;

    /**
     * Unit attached to live results. It is set from function_info_bp, which gives kPa when the
     * display flag is true, and from action_show_unit_display; history records work out their unit
     * from the diastolic value instead.
     */
    private String unit = "mmHg";

    /**
     * Forwards each device event to whichever listener field is set at the moment of the call, so
     * a listener set or cleared later is honoured; when deviceStatusListener is null, the event is
     * dropped. Data, summary and time-sample events go through the SDK's notifier helpers instead
     * of the field.
     */
    protected DeviceDataListener delegate = new DeviceDataListener() {
        @Override
        public void onBatteryChange(Device device, Map<String, Object> currentBattery) {
            DeviceStatusListener listener = DeviceMaster_BP5S.this.deviceStatusListener;
            if (listener != null) {
                listener.onBatteryChange(device, currentBattery);
            }
        }

        @Override
        public void onDeviceInfoUpdate(Device device, Map<String, Object> deviceInfo) {
            DeviceStatusListener listener = DeviceMaster_BP5S.this.deviceStatusListener;
            if (listener != null) {
                listener.onDeviceInfoUpdate(device, deviceInfo);
            }
        }

        @Override
        public void onReceiveData(Device device, Map<String, Object> data) {
            // Incoming data is handed to the shared DelegateDataReceiveCallback together with the
            // current dataReceiveListener, rather than being sent to the listener directly.
            DelegateDataReceiveCallback.getInstance().onReceiveData(device, data, DeviceMaster_BP5S.this.dataReceiveListener);
        }

        @Override
        public void onLeadStatusChange(Device device, boolean lead) {
            DeviceStatusListener listener = DeviceMaster_BP5S.this.deviceStatusListener;
            if (listener != null) {
                listener.onLeadStatusChange(device, lead);
            }
        }

        @Override
        public void onFlashUploadFinish(Device device) {
            DeviceStatusListener listener = DeviceMaster_BP5S.this.deviceStatusListener;
            if (listener != null) {
                listener.onFlashUploadFinish(device);
            }
        }

        @Override
        public void onFlashStatusChange(Device device, int status) {
            DeviceStatusListener listener = DeviceMaster_BP5S.this.deviceStatusListener;
            if (listener != null) {
                listener.onFlashStatusChange(device, status);
            }
        }

        @Override
        public void onDataDownloadSummaryInfo(Device device, DataSummaryInfo dataSummaryInfo) {
            // Here this is the anonymous listener, not the DeviceMaster, because the call sits
            // inside the inner class.
            DeviceStatusNotifier.notifyDataSummary(this, device, dataSummaryInfo);
        }

        @Override
        public void onFlashStatusChange(Device device, long startTime, double duration, long length) {
            DeviceStatusNotifier.notifyTimeSample(this, device, startTime, duration, length);
        }
    };

    /**
     * Reassigns context, device and hub after super. It creates a main-looper Handler that carries
     * the connect timeout and builds the dispatcher with a back reference to this master.
     * Registering on EventBus is what lets onBluetoothStateEvent receive adapter state events;
     * destroy undoes it.
     */
    public DeviceMaster_BP5S(Context context, DeviceHub deviceHub, Device device) {
        super(context, deviceHub, device);
        this.mContext = context;
        this.mDevice = device;
        this.deviceHub = deviceHub;
        mMainHandler = new Handler(Looper.getMainLooper());
        mBP5Dispatcher = new BP5Dispatcher(this);
        // Each Runnable pushed into taskSubject is executed on the single-thread scheduler, so
        // queued tasks never overlap; doOnError only logs the failure.
        Disposable disposable = taskSubject.observeOn(mTaskScheduler)
                .doOnError(e -> LogUtils.e(e))
                .subscribe(Runnable::run);
        disposables.add(disposable);
        EventBusHelper.register(this);
    }

    /**
     * Strips the colons from the id to give the form passed to every iHealthDevicesManager call
     * here: "12:34:56" becomes "123456". The mac argument must not be null.
     */
    private String getBP5SMac(String mac) {
        return mac.replace(":", "");
    }

    /**
     * Returns the cached battery level, or -1 when no battery read has completed yet. The cast
     * relies on the stored value being an Integer, as the battery_bp branch puts it.
     */
    private int getCurrentBattryLevel() {
        if (batteryInfo != null && batteryInfo.containsKey("battery")) {
            return (int) batteryInfo.get("battery");
        }
        return -1;
    }

    /**
     * Static helper that wraps a device and a profile in a PersonInitEvent and posts it on the
     * default EventBus; it touches no instance state.
     */
    public static void postPersonInitEvent(Device device, Profile profile) {
        PersonInitEvent event = new PersonInitEvent();
        event.device = device;
        event.profile = profile;
        EventBusHelper.getDefault().post(event);
    }

    /**
     * Builds a request with no parameters. type selects the branch in realExecute, and timeout is
     * passed through unchanged: 5000 for most commands and 120000 for startMeasure.
     */
    private BP5CommandRequest getCommandRequest(int type, int timeout) {
        return new BP5CommandRequest.Builder().setTimeout(timeout).setType(type).build();
    }

    /**
     * Routes a device reply to the dispatcher's current command; with no current command the reply
     * is dropped. A null map is passed straight on, as the acknowledgement branches and
     * onDisconnected send it.
     */
    private void onComplete(Map<String, Object> data) {
        if (mBP5Dispatcher.getCurrentCommand() != null) {
            mBP5Dispatcher.getCurrentCommand().onComplete(data);
        }
    }

    /**
     * Routes failures the same way onComplete routes replies. This two-argument overload is
     * separate from the three-argument onError(mac, code, msg) override, which reports connection
     * errors rather than command errors.
     */
    private void onError(int code, String msg) {
        if (mBP5Dispatcher.getCurrentCommand() != null) {
            mBP5Dispatcher.getCurrentCommand().onError(code, msg);
        }
    }

    /**
     * Sets the flags first, so checks such as the status-3 guard in the disconnect methods stop
     * new work. It then empties the command and task queues before releasing the battery timer,
     * the library callback, the receivers and the connect timeout. It does not ask the control to
     * disconnect.
     */
    @Override
    public void destroy() {
        deviceReady = false;
        mConnectStatus = 3;
        mBP5Dispatcher.clear();
        if (taskSubject != null) {
            // Completing the subject ends the task subscription; nulling it lets a repeated
            // destroy skip this step.
            taskSubject.onComplete();
            taskSubject = null;
        }
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        // Stops the thread behind mTaskScheduler once the task subscription has been disposed.
        mTaskScheduler.shutdown();
        super.disposables.dispose();
        deviceHub.removeFromMap(mDevice);
        stopBatteryTimer();
        iHealthDevicesManager.getInstance().unRegisterClientCallback(mClientCallbackId);
        unregisterDataReceiver();
        unregisterSampleDataReceiver();
        mBP5Dispatcher.destroy();
        mMainHandler.removeCallbacks(mConnectRunnable);
        // The isRegistered check lets destroy run more than once without unregistering twice.
        if (EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.unregister(this);
        }
    }

    /**
     * Only auto-connect options put the device into the connection manager's table; a one-off
     * connect leaves the table unchanged.
     */
    @Override
    protected void addToDeviceTable(Device device, BleConnectOptions options) {
        if (options.isAutoConnect()) {
            mConnectionManager.add(device, options);
        }
    }

    @Override
    protected void removeFromDeviceTable(Device device) {
        mConnectionManager.remove(device);
    }

    private Runnable mConnectRunnable;

    /**
     * Order matters here: the library callback is registered before realConnect so the
     * connection-state change has a receiver, and onConnecting sets status 1 before the request
     * goes out. Any timeout left from an earlier connect is removed and replaced, so at most one
     * timeout is pending.
     */
    @Override
    public void connect(BleConnectOptions options, BluetoothConnectListener bluetoothConnectListener) {
        this.options = options;
        this.listener = bluetoothConnectListener;
        // A new callback id is registered on every connect. The timeout, failure, quiet-disconnect
        // and destroy paths unregister it.
        mClientCallbackId = iHealthDevicesManager.getInstance().registerClientCallback(miHealthDevicesCallback);
        onStart(mDevice.getId());
        onConnecting(mDevice.getId());
        if (mConnectRunnable != null) {
            mMainHandler.removeCallbacks(mConnectRunnable);
        }
        // Runs only if onConnected has not removed it within options.getConnectTimeout(). It drops
        // the library callback, reports error 3105 through onError, which resets status to 0, and
        // clears isForce.
        mConnectRunnable = new Runnable() {
            @Override
            public void run() {
                iHealthDevicesManager.getInstance().unRegisterClientCallback(mClientCallbackId);
                DeviceMaster_BP5S.this.onError(mDevice.getId(), 3105, "connect timeout");
                isForce = false;
            }
        };
        mMainHandler.postDelayed(mConnectRunnable, options.getConnectTimeout());
        realConnect();
    }

    /**
     * Returns early in three cases: the device is already idle (status 0 and the system reports no
     * link), it is already disconnecting or destroyed (status 3), or the Bp5sControl does not
     * exist yet. Setting isForce to true makes the later onDisconnected report a user-initiated
     * disconnect, and status 3 blocks repeated calls.
     */
    @Override
    public void disconnect() {
        if (mConnectStatus == 0 && !BluetoothUtils.isDeviceConnected(mContext, mDevice.getId())) {
            return;
        }
        if (mConnectStatus == 3) {
            return;
        }
        if (mDevice == null || !StringUtils.isNotBlank(mDevice.getId()) || mBp5sControl == null) {
            return;
        }
        isForce = true;
        mConnectStatus = 3;
        realDisconnect();
    }

    /**
     * Runs the same checks and steps as disconnect(); the listener argument is not consulted.
     */
    @Override
    public void disconnect(BluetoothConnectListener listener) {
        if (mConnectStatus == 0 && !BluetoothUtils.isDeviceConnected(mContext, mDevice.getId())) {
            return;
        }
        if (mConnectStatus == 3) {
            return;
        }
        if (mDevice == null || !StringUtils.isNotBlank(mDevice.getId()) || mBp5sControl == null) {
            return;
        }
        isForce = true;
        mConnectStatus = 3;
        realDisconnect();
    }

    /**
     * Unlike disconnect, this leaves isForce false so the drop is not reported as user-initiated.
     * It sets status straight to 0 and unregisters the library callback before asking the control
     * to disconnect. It is used for adapter state 10 and when the unit or info step of connection
     * setup fails.
     */
    @Override
    public void disconnectQuietly() {
        if (mConnectStatus == 0 && !BluetoothUtils.isDeviceConnected(mContext, mDevice.getId())) {
            return;
        }
        if (mConnectStatus == 3) {
            return;
        }
        if (mDevice == null || !StringUtils.isNotBlank(mDevice.getId()) || mBp5sControl == null) {
            return;
        }
        isForce = false;
        mConnectStatus = 0;
        iHealthDevicesManager.getInstance().unRegisterClientCallback(mClientCallbackId);
        realDisconnect();
    }

    /**
     * True only between an explicit disconnect and the next connection-state change, timeout or
     * failure, which consumes it. It is passed as handDisconnect to onDisconnected.
     */
    private boolean isForce = false;


    /**
     * Entry point for commands built elsewhere. It binds the dispatcher before enqueueing, as
     * every public operation here does for its own commands.
     */
    public void execute(BP5Command command) {
        command.setDispatcher(mBP5Dispatcher);
        mBP5Dispatcher.enqueue(command);
    }

    @Override
    public int getConnectStatus() {
        return mConnectStatus;
    }

    @Override
    public boolean isConnecting() {
        return mConnectStatus == 1;
    }

    @Override
    public boolean isConnected() {
        return mConnectStatus == 2;
    }

    /**
     * State 10 disconnects quietly. State 13 reports a disconnect at once with the current
     * isForce, without waiting for the library callback. Every other state is ignored.
     */
    @Subscribe
    public void onBluetoothStateEvent(BluetoothStateEvent event) {
        switch (event.state) {
            case 10:
                LogUtils.i(TAG, "onBluetoothStateChange for event = " + GSON.toJson(event));
                disconnectQuietly();
                break;
            case 13:
                onDisconnected(mDevice.getId(), isForce);
                break;
        }

    }

    /**
     * Called when the library reports status 1. It sets status 2, refreshes name and RSSI if the
     * scan hub still knows the address, tells the listener, cancels the connect timeout and starts
     * the setup chain. The listener therefore hears onConnected before the unit and info steps,
     * and readyDevice follows only if both succeed.
     */
    @Override
    public void onConnected(final String mac) {
        this.mConnectStatus = 2;
        Device device = ScanHub.getInstance().lookup(mac);
        if (device != null) {
            this.updateNameAndRSSI(device);
        }
        LogUtils.i(LogCommon.getPrefix(this.mDevice, this) + ", BluetoothConnectListener#onConnected(" + mac + ")");
        if (this.listener != null) {
            this.listener.onConnected(this.mDevice);
        }
        mMainHandler.removeCallbacks(mConnectRunnable);
        initBP5SClient(mac);
    }

    /**
     * The address filter is added before the control is fetched, so this client callback id
     * receives notifications for this device's colon-free address. setDefaultUnit then starts the
     * setup chain.
     */
    private void initBP5SClient(String mac) {
        iHealthDevicesManager.getInstance().addCallbackFilterForAddress(mClientCallbackId, getBP5SMac(mDevice.getId()));
        mBp5sControl = iHealthDevicesManager.getInstance().getBp5sControl(getBP5SMac(mDevice.getId()));
        setDefaultUnit();
    }

    private void setDefaultUnit() {
        // First setup step: setting mmHg gives a known unit on every connect. Success moves on to
        // readDeviceInfo. Failure drops the link quietly and reports the error to the connect
        // listener, so the device never reaches readyDevice.
        setUnit(mDevice, BP5SManager.UnitName.mmHg, new Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(Map<String, Object> data) {
                readDeviceInfo();
            }

            @Override
            public void onDataPost(Map data) {
                CallbackNotifier.notifyData(this, data);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", " + "code = " + code + ", msg = " + msg);
                disconnectQuietly();
                if (listener != null) listener.onError(mDevice, code, msg);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
    }

    @Override
    public void onConnecting(String mac) {
        // Status 1 is set before the listener is notified, so a listener that calls isConnecting
        // sees true.
        this.mConnectStatus = 1;
        LogUtils.i(LogCommon.getPrefix(this.mDevice, this) + ", BluetoothConnectListener#onConnecting(" + mac + ")");
        if (this.listener != null) {
            this.listener.onConnecting(this.mDevice);
        }
    }

    @Override
    public void onDisConnecting(String mac, boolean force) {
        // Status 3 is set before the parent's handling runs, so that handling and its listeners
        // see the disconnecting state.
        this.mConnectStatus = 3;
        super.onDisConnecting(mac, force);
    }

    @Override
    public void onStart(String mac) {
        if (this.listener != null) {
            this.listener.onStart(this.mDevice);
        }
    }

    /**
     * onComplete(null) first finishes any command still in flight, so its caller is not left
     * waiting after the link drops. Status 0 is then set before the parent notifies listeners.
     */
    @Override
    public void onDisconnected(String mac, boolean handDisconnect) {
        onComplete(null);
        this.mConnectStatus = 0;
        super.onDisconnected(mac, handDisconnect);
    }

    /**
     * Queued as type 5002, which realExecute turns into getFunctionInfo; the answer comes back
     * through the function_info_bp branch. Without a control, the callback still gets onStart
     * before the error, the same pattern every command here follows.
     */
    @Override
    public void readDeviceInfo(Device device, Callback callback) {
        if (mBp5sControl == null) {
            callback.onStart();
            callback.onError(ResultEnum.BP5_SDK_NOT_Initialize.code, ResultEnum.BP5_SDK_NOT_Initialize.msg);
            return;
        }
        BP5Command command = new BP5Command(mDevice, getCommandRequest(5002, 5000), callback);
        command.setDispatcher(mBP5Dispatcher);
        mBP5Dispatcher.enqueue(command);
    }

    /**
     * Second setup step, after the unit is set. On success, the reported flags and versions are
     * copied into the device extras and readyDevice is called with the connect listener.
     */
    private void readDeviceInfo() {
        readDeviceInfo(mDevice, new Callback() {
            @Override
            public void onStart() {
                CallbackNotifier.notifyStart(this);
            }

            @Override
            public void onComplete(Map<String, Object> data) {
                try {
                    // A null data map, as sent by onDisconnected, throws inside this try, is
                    // logged, and readyDevice below is skipped. Keys built by
                    // function_info_bp are renamed back to the function_* extras, and any other
                    // key, such as fwVersion, is stored as is.
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        if (key.equals("unitKPa")) {
                            mDevice.putExtraInfo("function_show_unit", value);
                        } else if (key.equals("offlineMeasureFlag")) {
                            mDevice.putExtraInfo("function_measure_offline_open", value);
                        } else if (key.equals("upAirMeasureFlag")) {
                            mDevice.putExtraInfo("upAirMeasureFlg", value);
                        } else if (key.equals("maxHistoryCount")) {
                            mDevice.putExtraInfo("function_max_memory_capacity", value);
                        } else {
                            mDevice.putExtraInfo(key, value);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + e.getMessage());
                    return;
                }
                // Reached only when every entry was stored; connection setup ends here.
                readyDevice(listener);
            }

            @Override
            public void onDataPost(Map data) {
                CallbackNotifier.notifyData(this, data);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", " + "code = " + code + ", msg = " + msg);
                disconnectQuietly();
                if (listener != null) listener.onError(mDevice, code, msg);
            }

            @Override
            public void onCancel() {
                CallbackNotifier.notifyCancel(this);
            }
        });
    }

    /**
     * Type 5001, with a timeout of 120000 against 5000 for the other commands. While it runs,
     * pressure, pulse-wave and zeroing notices reach the callback through the command's poster,
     * and online_result_bp completes it.
     */
    @Override
    public void startMeasure(Device device, Callback callback) {
        if (mBp5sControl == null) {
            callback.onStart();
            callback.onError(ResultEnum.BP5_SDK_NOT_Initialize.code, ResultEnum.BP5_SDK_NOT_Initialize.msg);
            return;
        }
        BP5Command command = new BP5Command(mDevice, getCommandRequest(5001, 120000), callback);
        command.setDispatcher(mBP5Dispatcher);
        mBP5Dispatcher.enqueue(command);
    }

    /**
     * Acts only while a startMeasure command (type 5001) is current; otherwise nothing is queued
     * and the callback is never called. The stop request, type 5009, is queued with
     * Priority.Immediately, and the measurement command is cancelled right after it is queued.
     */
    @Override
    public void stopMeasure(Device device, Callback callback) {
        if (mBp5sControl == null) {
            callback.onStart();
            callback.onError(ResultEnum.BP5_SDK_NOT_Initialize.code, ResultEnum.BP5_SDK_NOT_Initialize.msg);
            return;
        }
        if (mBP5Dispatcher.getCurrentCommand() != null) {
            if (mBP5Dispatcher.getCurrentCommand().getType() == 5001) {
                BP5Command command = new BP5Command(mDevice, getCommandRequest(5009, 5000), callback);
                command.setDispatcher(mBP5Dispatcher);
                command.setPriority(BP5Command.Priority.Immediately);
                mBP5Dispatcher.enqueue(command);
                mBP5Dispatcher.getCurrentCommand().onCancel();
            }
        }
    }

    /**
     * The chosen UnitName travels as the unitName param. realSetUnit sends 0 for mmHg and 1
     * otherwise, and the action_show_unit_display reply reads the same param back to update the
     * unit field.
     */
    @Override
    public void setUnit(Device device, BP5SManager.UnitName name, Callback callback) {
        if (mBp5sControl == null) {
            callback.onStart();
            callback.onError(ResultEnum.BP5_SDK_NOT_Initialize.code, ResultEnum.BP5_SDK_NOT_Initialize.msg);
            return;
        }
        BP5CommandRequest request = new BP5CommandRequest.Builder().setTimeout(5000).setType(5003).addParam("unitName", name).build();
        BP5Command command = new BP5Command(mDevice, request, callback);
        command.setDispatcher(mBP5Dispatcher);
        mBP5Dispatcher.enqueue(command);
    }

    /**
     * Type 5005 maps to deleteMemoryData; the action_delete_all_memory_success reply completes it
     * with a null map.
     */
    @Override
    public void deleteAllHistoryData(Device device, Callback callback) {
        if (mBp5sControl == null) {
            callback.onStart();
            callback.onError(ResultEnum.BP5_SDK_NOT_Initialize.code, ResultEnum.BP5_SDK_NOT_Initialize.msg);
            return;
        }
        BP5Command command = new BP5Command(mDevice, getCommandRequest(5005, 5000), callback);
        command.setDispatcher(mBP5Dispatcher);
        mBP5Dispatcher.enqueue(command);

    }

    /**
     * Type 5007 maps to getOfflineDataNum; the offlinenum reply completes it with a map holding
     * offlineNum.
     */
    @Override
    public void getOfflineDataNum(Device device, Callback callback) {
        if (mBp5sControl == null) {
            callback.onStart();
            callback.onError(ResultEnum.BP5_SDK_NOT_Initialize.code, ResultEnum.BP5_SDK_NOT_Initialize.msg);
            return;
        }
        BP5Command command = new BP5Command(mDevice, getCommandRequest(5007, 5000), callback);
        command.setDispatcher(mBP5Dispatcher);
        mBP5Dispatcher.enqueue(command);
    }

    /**
     * The flag travels as the isOffline param. realSetOfflineDetector sends mode 1 for true and 0
     * for false, and the action_set_mode reply completes the command with a null map.
     */
    @Override
    public void setOfflineDetector(Device device, boolean isOffline, Callback callback) {
        if (mBp5sControl == null) {
            callback.onStart();
            callback.onError(ResultEnum.BP5_SDK_NOT_Initialize.code, ResultEnum.BP5_SDK_NOT_Initialize.msg);
            return;
        }
        BP5CommandRequest request = new BP5CommandRequest.Builder().setTimeout(5000).setType(5006).addParam("isOffline", isOffline).build();
        BP5Command command = new BP5Command(mDevice, request, callback);
        command.setDispatcher(mBP5Dispatcher);
        mBP5Dispatcher.enqueue(command);
    }

    /**
     * Uses BP5ReadHistoryCommand with type 5010 and the isDeleteHistory flag as a param.
     * realExecute maps 5010 to getOfflineDataNum, and the history records come back in the
     * historicaldata_bp branch as a list under data.
     */
    @Override
    public void readHistory(Device device, Callback callback, boolean isDeleteHistory) {
        if (mBp5sControl == null) {
            callback.onStart();
            callback.onError(ResultEnum.BP5_SDK_NOT_Initialize.code, ResultEnum.BP5_SDK_NOT_Initialize.msg);
            return;
        }
        BP5CommandRequest request = new BP5CommandRequest.Builder().setTimeout(5000).setType(5010).addParam("isDeleteHistory", isDeleteHistory).build();
        BP5Command command = new BP5ReadHistoryCommand(mDevice, request, callback);
        command.setDispatcher(mBP5Dispatcher);
        mBP5Dispatcher.enqueue(command);
    }

    /**
     * Type 5004 maps to getBattery; the battery_bp reply completes it with battery and
     * batteryStatus. The battery timer calls this method too, so its reads share the queue with
     * user commands.
     */
    @Override
    public void readDeviceBattery(Device device, Callback callback) {
        if (mBp5sControl == null) {
            callback.onStart();
            callback.onError(ResultEnum.BP5_SDK_NOT_Initialize.code, ResultEnum.BP5_SDK_NOT_Initialize.msg);
            return;
        }
        BP5Command command = new BP5Command(mDevice, getCommandRequest(5004, 5000), callback);
        command.setDispatcher(mBP5Dispatcher);
        mBP5Dispatcher.enqueue(command);
    }

    @Override
    public Map<String, Object> getCurrentBatteryInfo() {
        return batteryInfo;
    }

    @Override
    public long getPatchClock() {
        return patchClock;
    }

    /**
     * Called at the end of connection setup. The battery poll starts after the parent marks the
     * device ready, with an interval of 1 * 60 * 1000 = 60000 ms.
     */
    @Override
    protected void readyDevice(BluetoothConnectListener bleConnectListener) {
        super.readyDevice(bleConnectListener);
        startBatteryTimer(1 * 60 * 1000);
    }

    @Override
    public void onError(final String mac, final int code, final String msg) {
        // Status is reset to 0 before the parent reports the connection error, so isConnecting is
        // already false when a listener hears of the timeout (3105) or the failure (3106).
        this.mConnectStatus = 0;
        super.onError(mac, code, msg);
    }

    /**
     * Single library callback for this master. It is registered on each connect and filtered to
     * this device's address. Each reply is matched to whatever command the dispatcher reports as
     * current, not to a request id.
     */
    private iHealthDevicesCallback miHealthDevicesCallback = new iHealthDevicesCallback() {

        @Override
        public void onScanDevice(String mac, String deviceType, int rssi, Map manufactorData) {
            LogUtils.i(TAG, "onScanDevice - mac:" + mac + " - deviceType:" + deviceType + " - rssi:" + rssi + " - manufactorData:" + manufactorData);
        }

        @Override
        public void onDeviceNotify(String mac, String deviceType, String action, String message) {
            LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + "mac: " + mac);
            LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + "deviceType: " + deviceType);
            LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + "action: " + action);
            LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + "message: " + message);
            // Both battery fields are read as ints. A missing field or a message that is not a
            // JSON object fails the current command with DATA_JSON_ERROR.
            if ("battery_bp".equals(action)) {

                try {
                    JsonObject messageJson = JsonParser.parseString(message).getAsJsonObject();
                    int battery = messageJson.get("battery").getAsInt();
                    int batteryStatus = messageJson.get("batteryStatus").getAsInt();
                    Map<String, Object> data = new HashMap();
                    data.put("battery", battery);
                    data.put("batteryStatus", batteryStatus);
                    LogUtils.v(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + GSON.toJson(data));
                    DeviceMaster_BP5S.this.onComplete(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + e.getMessage());
                    DeviceMaster_BP5S.this.onError(ResultEnum.DATA_JSON_ERROR.code, ResultEnum.DATA_JSON_ERROR + ", " + e.getMessage());
                }
            } else if ("disenable_offline_bp".equals(action)) {
                // The offline-mode on and off acknowledgements carry no payload, so the command
                // completes with null.
                LogUtils.v(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + "disable operation is success");
                DeviceMaster_BP5S.this.onComplete(null);
            } else if ("enable_offline_bp".equals(action)) {
                LogUtils.v(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + "enable operation is success");
                DeviceMaster_BP5S.this.onComplete(null);
            } else if ("action_communication_timeout".equals(action)) {
                // A timeout reported by the library fails the current command with action_timeout
                // plus the library's description.
                String communication_timeout_description = JsonParser.parseString(message).getAsJsonObject().get("communication_timeout_description").getAsString();
                LogUtils.v(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + communication_timeout_description);
                DeviceMaster_BP5S.this.onError(ResultEnum.action_timeout.code, ResultEnum.action_timeout.msg + ", " + communication_timeout_description);
            } else if ("error_bp".equals(action)) {
                // The device error number is turned into a ResultEnum through its int lookup, and
                // that entry's code and message fail the current command.
                int errorCode = JsonParser.parseString(message).getAsJsonObject().get("error").getAsInt();
                ResultEnum resultEnum = ResultEnum.valueOf(errorCode);
                LogUtils.v(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + GSON.toJson(resultEnum));
                DeviceMaster_BP5S.this.onError(resultEnum.code, resultEnum.msg);
            } else if ("historicaldata_bp".equals(action)) {
                try {
                    // Each element of the data array becomes one SampleData. Fields are read by
                    // fixed names, and a missing one throws, which fails the whole batch through
                    // the outer catch.
                    JsonArray messageArray = JsonParser.parseString(message).getAsJsonObject().getAsJsonArray("data");
                    ArrayList<SampleData> list = new ArrayList<>();
                    for (int i = 0; i < messageArray.size(); i++) {
                        JsonObject messageJson = messageArray.get(i).getAsJsonObject();

                        String timeStr = messageJson.get("time").getAsString();
                        int heartRate = messageJson.get("heartRate").getAsInt();
                        int sys = messageJson.get("sys").getAsInt();
                        int dia = messageJson.get("dia").getAsInt();
                        String dataID = messageJson.get("dataID").getAsString();
                        boolean arrhythmia = messageJson.get("flag_have_ihb").getAsBoolean();
                        int hsdResult = messageJson.get("flag_hsd_status").getAsInt();
                        SampleData sampleData = new SampleData();
                        sampleData.deviceID = mDevice.getId();
                        sampleData.deviceId = mDevice.getId();
                        sampleData.deviceModel = mDevice.getModel();
                        // The model label comes from the device name: a name beginning with BP5C
                        // is tagged BP5C, and any other name is tagged BP5S.
                        if (mDevice.getName().startsWith("BP5C")) {
                            sampleData.putData(DataType.DataKey.deviceType, "BP5C");
                        } else {
                            sampleData.putData(DataType.DataKey.deviceType, "BP5S");
                        }
                        sampleData.deviceSN = "N/A";
                        sampleData.deviceName = mDevice.getName();
                        // History records carry flash true; the live-result branch sets it to
                        // false.
                        sampleData.putData(DataType.DataKey.flash, true);
                        sampleData.putData("dataID", dataID);
                        sampleData.putData(BP5SConstant.DataKeys.sys, sys);
                        sampleData.putData(BP5SConstant.DataKeys.dia, dia);
                        sampleData.putData(DataType.DataKey.battery, DeviceMaster_BP5S.this.getCurrentBattryLevel());
                        sampleData.putData(BP5SConstant.DataKeys.heartRate, heartRate);
                        // The history format gives the HSD flag as an int, and any nonzero value
                        // becomes true.
                        sampleData.putData(BP5SConstant.DataKeys.hsdValue, hsdResult != 0);
                        sampleData.putData(BP5SConstant.DataKeys.arrhythmia, arrhythmia);
                        sampleData.putData(DataType.DataKey.deviceInfo, DeviceInfoGsonUtils.filterMapToJson(DeviceMaster_BP5S.this.mDevice.getExtras()));
                        try {
                            // A bad timestamp reports DATA_JSON_ERROR to the poster and skips only
                            // that record through continue; the rest of the batch is still saved
                            // and returned.
                            long time = DateFormat.parse(timeStr, "yyyy-MM-dd HH:mm:ss");
                            sampleData.setTime(time);
                            sampleData.putData(DataType.DataKey.time, time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            LogUtils.d(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + e.getMessage());
                            if (DeviceMaster_BP5S.this.mBP5Dispatcher.getCurrentCommand() != null) {
                                DeviceMaster_BP5S.this.mBP5Dispatcher.getCurrentCommand().getPoster().onError(ResultEnum.DATA_JSON_ERROR.code, "error time format(yyyy-MM-dd HH:mm:ss): " + timeStr);
                            }
                            continue;
                        }
                        sampleData.putData(DataType.DataKey.receiveTime, System.currentTimeMillis());
                        // small diastolic values mean the device reported in kPa
                        if (dia < 30) {
                            // Example: dia 12 gives kPa and dia 80 gives mmHg. The threshold is
                            // applied to each record on its own, not once per batch.
                            sampleData.putData(BP5SConstant.DataKeys.unit, "kPa");
                        } else {
                            sampleData.putData(BP5SConstant.DataKeys.unit, "mmHg");
                        }


                        // The save event is posted before deviceId and recordTime are added below,
                        // so those two keys go onto the sample only after the VitalData has been
                        // built from it.
                        com.brirotro.sdk.repository.local.database.VitalData vitalData = new com.brirotro.sdk.repository.local.database.VitalData(sampleData);
                        DatabaseManager.postDataSaveEvent(vitalData);

                        sampleData.putData(com.brirotro.sdk.model.common.DataType.DataKey.deviceId, mDevice.getId());
                        sampleData.putData(com.brirotro.sdk.model.common.DataType.DataKey.recordTime, sampleData.getTime());

                        list.add(sampleData);
                    }
                    // The current command completes once, with the whole list under data; an empty
                    // array completes it with an empty list.
                    Map<String, Object> data = new HashMap();
                    data.put("data", list);
                    LogUtils.v(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + GSON.toJson(data));
                    DeviceMaster_BP5S.this.onComplete(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + e.getMessage());
                    DeviceMaster_BP5S.this.onError(ResultEnum.DATA_JSON_ERROR.code, ResultEnum.DATA_JSON_ERROR + ", " + e.getMessage());
                }
            } else if ("offlinenum".equals(action)) {
                try {
                    int offlineNum = JsonParser.parseString(message).getAsJsonObject().get("offlinenum").getAsInt();
                    Map<String, Object> data = new HashMap();
                    data.put("offlineNum", offlineNum);
                    DeviceMaster_BP5S.this.onComplete(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + e.getMessage());
                    DeviceMaster_BP5S.this.onError(ResultEnum.DATA_JSON_ERROR.code, ResultEnum.DATA_JSON_ERROR + ", " + e.getMessage());
                }
            } else if ("action_show_unit_display".equals(action)) {
                try {
                    LogUtils.d(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + message);
                    // The reply body is only logged; the new unit is taken from the unitName param
                    // of the current request. If that read fails, for example because there is no
                    // current command, the unit falls back to mmHg and the command is still
                    // completed.
                    BP5SManager.UnitName unitName = (BP5SManager.UnitName) mBP5Dispatcher.getCurrentCommand().getCurrentRequest().getParams().get("unitName");
                    DeviceMaster_BP5S.this.unit = unitName.name();
                    DeviceMaster_BP5S.this.onComplete(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + e.getMessage());
                    DeviceMaster_BP5S.this.unit = BP5SManager.UnitName.mmHg.name();
                    DeviceMaster_BP5S.this.onComplete(null);
                }
            } else if ("action_set_mode".equals(action)) {
                LogUtils.d(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + message);
                DeviceMaster_BP5S.this.onComplete(null);
            } else if ("is_enable_offline".equals(action)) {
                try {
                    // offlinestatus is read as a boolean and passed on as isEnableOffline.
                    boolean isEnableOffline = JsonParser.parseString(message).getAsJsonObject().get("offlinestatus").getAsBoolean();
                    Map<String, Object> data = new HashMap();
                    data.put("isEnableOffline", isEnableOffline);
                    DeviceMaster_BP5S.this.onComplete(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + e.getMessage());
                    DeviceMaster_BP5S.this.onError(ResultEnum.DATA_JSON_ERROR.code, ResultEnum.DATA_JSON_ERROR + ", " + e.getMessage());
                }
            } else if ("function_info_bp".equals(action)) {
                try {
                    JsonObject messageJson = JsonParser.parseString(message).getAsJsonObject();

                    boolean function_measure_offline_open = messageJson.get("function_measure_offline_open").getAsBoolean();
                    boolean function_show_unit = messageJson.get("function_show_unit").getAsBoolean();
                    boolean upAirMeasureFlg = messageJson.get("upAirMeasureFlg").getAsBoolean();
                    int function_max_memory_capacity = messageJson.get("function_max_memory_capacity").getAsInt();

                    // The display flag decides the unit attached to later live results; true means
                    // kPa.
                    DeviceMaster_BP5S.this.unit = function_show_unit ? "kPa" : "mmHg";

                    Map<String, Object> data = new HashMap();
                    data.put("offlineMeasureFlag", function_measure_offline_open);
                    data.put("upAirMeasureFlag", upAirMeasureFlg);
                    data.put("unitKPa", function_show_unit);
                    data.put("maxHistoryCount", function_max_memory_capacity);
                    // Firmware and hardware versions are not in the function reply; they come from
                    // the library's IDPS JSON for the colon-free address, and a missing field
                    // fails the whole reply.
                    iHealthDevicesManager instance = iHealthDevicesManager.getInstance();
                    String devicesIDPS = instance.getDevicesIDPS(getBP5SMac(mDevice.getId()));
                    JsonObject devicesIDPSJson = JsonParser.parseString(devicesIDPS).getAsJsonObject();
                    data.put("fwVersion", devicesIDPSJson.get("firmwareversion").getAsString());
                    data.put("hwVersion", devicesIDPSJson.get("hardwareversion").getAsString());

                    DeviceMaster_BP5S.this.onComplete(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + e.getMessage());
                    DeviceMaster_BP5S.this.onError(ResultEnum.DATA_JSON_ERROR.code, ResultEnum.DATA_JSON_ERROR + ", " + e.getMessage());
                }
            } else if ("online_pressure_bp".equals(action)) {
                try {
                    // Live cuff pressure goes to the command's poster, tagged ONLINE_PRESSURE_BP,
                    // instead of to onComplete, which is kept for the final online_result_bp
                    // message.
                    int pressure = JsonParser.parseString(message).getAsJsonObject().get("pressure").getAsInt();
                    Map<String, Object> data = new HashMap();
                    data.put("pressure", pressure);
                    data.put("action", "ONLINE_PRESSURE_BP");
                    if (mBP5Dispatcher.getCurrentCommand() != null) {
                        mBP5Dispatcher.getCurrentCommand().getPoster().onComplete(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + e.getMessage());
                    if (mBP5Dispatcher.getCurrentCommand() != null) {
                        mBP5Dispatcher.getCurrentCommand().getPoster().onError(ResultEnum.DATA_JSON_ERROR.code, ResultEnum.DATA_JSON_ERROR + ", " + e.getMessage());
                    }
                }
            } else if ("online_pulsewave_bp".equals(action)) {
                try {
                    // Pulse-wave samples carry pressure, the wave string and a heartbeat flag, and
                    // they are posted the same way as pressure updates.
                    JsonObject messageJson = JsonParser.parseString(message).getAsJsonObject();

                    Map<String, Object> data = new HashMap();
                    int pressure = messageJson.get("pressure").getAsInt();
                    String wave = messageJson.get("wave").getAsString();
                    boolean heartbeat = messageJson.get("heartbeat").getAsBoolean();
                    data.put("pressure", pressure);
                    data.put("heartbeat", heartbeat);
                    data.put("wave", wave);
                    data.put("action", "ONLINE_PULSEWAVE_BP");
                    if (mBP5Dispatcher.getCurrentCommand() != null) {
                        mBP5Dispatcher.getCurrentCommand().getPoster().onComplete(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + e.getMessage());
                    if (mBP5Dispatcher.getCurrentCommand() != null) {
                        mBP5Dispatcher.getCurrentCommand().getPoster().onError(ResultEnum.DATA_JSON_ERROR.code, ResultEnum.DATA_JSON_ERROR + ", " + e.getMessage());
                    }
                }
            } else if ("online_result_bp".equals(action)) {
                // Builds the live result the way a history record is built, with three
                // differences: the HSD flag is already a boolean, flash is false, and the unit is
                // the current unit field rather than one inferred from dia.
                JsonObject messageJson = JsonParser.parseString(message).getAsJsonObject();

                int heartRate = messageJson.get("heartRate").getAsInt();
                int sys = messageJson.get("sys").getAsInt();
                int dia = messageJson.get("dia").getAsInt();
                String dataID = messageJson.get("dataID").getAsString();
                boolean arrhythmia = messageJson.get("arrhythmia").getAsBoolean();
                boolean hsdResult = messageJson.get("hsd").getAsBoolean();
                SampleData sampleData = new SampleData();
                sampleData.deviceID = mDevice.getId();
                sampleData.deviceId = mDevice.getId();
                sampleData.deviceSN = "N/A";
                sampleData.deviceModel = mDevice.getModel();
                if (mDevice.getName().startsWith("BP5C")) {
                    sampleData.putData(DataType.DataKey.deviceType, "BP5C");
                } else {
                    sampleData.putData(DataType.DataKey.deviceType, "BP5S");
                }
                sampleData.deviceName = mDevice.getName();
                sampleData.putData(DataType.DataKey.flash, false);
                sampleData.putData("dataID", dataID);
                sampleData.putData(BP5SConstant.DataKeys.sys, sys);
                sampleData.putData(BP5SConstant.DataKeys.dia, dia);
                sampleData.putData(DataType.DataKey.battery, DeviceMaster_BP5S.this.getCurrentBattryLevel());
                sampleData.putData(BP5SConstant.DataKeys.heartRate, heartRate);
                sampleData.putData(BP5SConstant.DataKeys.hsdValue, hsdResult);
                sampleData.putData(BP5SConstant.DataKeys.arrhythmia, arrhythmia);

                // live results carry no timestamp, use the current second
                long time = (System.currentTimeMillis() / 1000) * 1000;
                // Integer division drops the milliseconds: 12345678 becomes 12345000. The same
                // value serves as time, receiveTime and recordTime.
                sampleData.setTime(time);
                sampleData.putData(DataType.DataKey.time, time);
                sampleData.putData(DataType.DataKey.receiveTime, time);
                sampleData.putData(BP5SConstant.DataKeys.unit, DeviceMaster_BP5S.this.unit);

                sampleData.putData(DataType.DataKey.deviceInfo, DeviceInfoGsonUtils.filterMapToJson(DeviceMaster_BP5S.this.mDevice.getExtras()));

                com.brirotro.sdk.repository.local.database.VitalData vitalData = new com.brirotro.sdk.repository.local.database.VitalData(sampleData);
                DatabaseManager.postDataSaveEvent(vitalData);

                sampleData.putData(com.brirotro.sdk.model.common.DataType.DataKey.deviceId, mDevice.getId());
                sampleData.putData(com.brirotro.sdk.model.common.DataType.DataKey.recordTime, time);

                Map<String, Object> data = new HashMap();
                data.put("data", sampleData);
                data.put("action", "ONLINE_RESULT_BP");
                // Completes the current measurement command with the sample under data, tagged
                // ONLINE_RESULT_BP.
                if (DeviceMaster_BP5S.this.mBP5Dispatcher.getCurrentCommand() != null) {
                    DeviceMaster_BP5S.this.mBP5Dispatcher.getCurrentCommand().onComplete(data);
                }
            } else if ("action_delete_all_memory_success".equals(action)) {
                LogUtils.d(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + message);
                // The delete and interrupt acknowledgements carry no data, so the current command
                // completes with null.
                DeviceMaster_BP5S.this.onComplete(null);
            } else if ("interrupted_bp".equals(action)) {
                LogUtils.d(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + message);
                DeviceMaster_BP5S.this.onComplete(null);
            } else if ("zoreing_bp".equals(action)) {
                LogUtils.d(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + message);
                // The zeroing start and end notices go to the poster with data null, tagged
                // ZOREING_BP and ZOREOVER_BP; they never call onComplete.
                Map<String, Object> data = new HashMap();
                data.put("data", null);
                data.put("action", "ZOREING_BP");
                if (mBP5Dispatcher.getCurrentCommand() != null) {
                    mBP5Dispatcher.getCurrentCommand().getPoster().onComplete(data);
                }
            } else if ("zoreover_bp".equals(action)) {
                LogUtils.d(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + message);
                Map<String, Object> data = new HashMap();
                data.put("data", null);
                data.put("action", "ZOREOVER_BP");
                if (mBP5Dispatcher.getCurrentCommand() != null) {
                    mBP5Dispatcher.getCurrentCommand().getPoster().onComplete(data);
                }
            }
        }

        @Override
        public void onDeviceConnectionStateChange(String mac, String deviceType, int status, int errorId, Map manufactorData) {
            LogUtils.w(TAG, "mac:" + mac + " deviceType:" + deviceType + " status:" + status + " errorid:" + errorId + " -manufactorData:" + manufactorData);
            LogUtils.e(TAG, mac + "       " + mDevice.getId());
            // Status 1 starts setup through onConnected. Status 2 and status 3 first unregister
            // this callback, then report a disconnect with the pending isForce or error 3106, and
            // then clear isForce for the next connection. Every other value is only logged.
            if (status == 1) {
                DeviceMaster_BP5S.this.onConnected(mac);
            } else if (status == 2) {
                iHealthDevicesManager.getInstance().unRegisterClientCallback(mClientCallbackId);
                DeviceMaster_BP5S.this.onDisconnected(mac, isForce);
                isForce = false;
            } else if (status == 3) {
                iHealthDevicesManager.getInstance().unRegisterClientCallback(mClientCallbackId);
                DeviceMaster_BP5S.this.onError(mac, 3106, "connect failed");
                isForce = false;
            }
        }

        @Override
        public void onUserStatus(String username, int userStatus) {
            LogUtils.i(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + "username: " + username + ", userState: " + userStatus);
        }

        @Override
        public void onScanError(String reason, long waitSecond) {
            LogUtils.e(TAG, LogCommon.getPrefix(mDevice, DeviceMaster_BP5S.this) + ", " + "please wait for " + waitSecond + " ms");
        }

        @Override
        public void onScanFinish() {
            super.onScanFinish();
        }
    };

    /**
     * Starts the library connection with the colon-free id and the model string. The outcome
     * arrives in onDeviceConnectionStateChange, or the connect timeout fires first.
     */
    private void realConnect() {
        iHealthDevicesManager.getInstance().connectDevice("", mDevice.getId().replace(":", ""), DeviceInfoUtils.getModel(mDevice).toString());
    }

    private void realDisconnect() {
        // Needs mBp5sControl to be non-null; the three disconnect methods check for that before
        // calling here.
        mBp5sControl.disconnect();
    }

    private void realStartMeasure() {
        mBp5sControl.startMeasure();
    }

    private void realStopMeasure() {
        mBp5sControl.interruptMeasure();
    }

    private void realSetUnit(BP5SManager.UnitName name) {
        // Maps by ordinal: mmHg sends 0 and any other UnitName sends 1.
        int unitName = (name.ordinal() == BP5SManager.UnitName.mmHg.ordinal()) ? 0 : 1;
        mBp5sControl.setUnitDisplay(unitName);
    }


    protected void realDeleteAllHistoryData() {
        mBp5sControl.deleteMemoryData();
    }

    protected void realGetOfflineData() {
        mBp5sControl.getOfflineData();
    }

    protected void realGetOfflineDataNum() {
        mBp5sControl.getOfflineDataNum();
    }

    private void realSetOfflineDetector(boolean isOffline) {
        mBp5sControl.setMode(isOffline ? 1 : 0);
    }

    private void realReadDeviceBattery() {
        mBp5sControl.getBattery();
    }

    private void realReadDeviceInfo() {
        mBp5sControl.getFunctionInfo();
    }

    /**
     * Turns a queued request type into one control call: 5001 start, 5002 function info, 5003
     * unit, 5004 battery, 5005 delete, 5006 offline mode, 5007 and 5010 offline count, 5008
     * offline data, 5009 interrupt. Types 5003 and 5006 do nothing when their param is missing,
     * and an unknown type sends nothing.
     */
    protected void realExecute(BP5CommandRequest request) {
        if (request.getType() == 5001) {
            realStartMeasure();
        } else if (request.getType() == 5002) {
            realReadDeviceInfo();
        } else if (request.getType() == 5003) {
            if (request.getParams().get("unitName") != null) {
                realSetUnit((BP5SManager.UnitName) request.getParams().get("unitName"));
            }
        } else if (request.getType() == 5004) {
            realReadDeviceBattery();
        } else if (request.getType() == 5005) {
            realDeleteAllHistoryData();
        } else if (request.getType() == 5006) {
            if (request.getParams().get("isOffline") != null) {
                realSetOfflineDetector((boolean) (request.getParams().get("isOffline")));
            }
        } else if (request.getType() == 5007) {
            realGetOfflineDataNum();
        } else if (request.getType() == 5008) {
            realGetOfflineData();
        } else if (request.getType() == 5009) {
            realStopMeasure();
        } else if (request.getType() == 5010) {
            realGetOfflineDataNum();
        }
    }

    /**
     * Handle of the running battery poll; it is null whenever no poll is active.
     */
    private Disposable batteryDisposable;

    /**
     * 启动设备电量定时读取
     */
    private void startBatteryTimer(long delay) {
        // Stopping first means a second readyDevice replaces the poll instead of running two at
        // once. A delay of 0 or less leaves polling off.
        stopBatteryTimer();
        if (delay <= 0) {
            return;
        }
        // startWith(0L) makes the first read happen at once, and interval adds one every delay ms.
        // With 60000, reads go out at 0, 60 s, 120 s and so on. Each read is only enqueued, so its
        // result lands in batteryInfo later.
        batteryDisposable = Observable.interval(delay, TimeUnit.MILLISECONDS)
                .startWith(0L)
                .flatMap(new Function<Long, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Long tick) throws Exception {
                        DeviceMaster_BP5S.this.readDeviceBattery(mDevice, new Callback() {
                            @Override
                            public void onStart() {
                                CallbackNotifier.notifyStart(this);
                            }

                            @Override
                            public void onComplete(Map<String, Object> data) {
                                // Only a successful read replaces batteryInfo. Errors are ignored
                                // and the previous value stays, so sample records may carry an
                                // older level.
                                batteryInfo = data;
                            }

                            @Override
                            public void onDataPost(Map data) {
                                CallbackNotifier.notifyData(this, data);
                            }

                            @Override
                            public void onError(int code, String msg) {
                            }

                            @Override
                            public void onCancel() {
                                CallbackNotifier.notifyCancel(this);
                            }
                        });
                        // The lambda serves as an ObservableSource that completes its observer at
                        // once. flatMap therefore gets an empty inner stream for each tick and the
                        // chain emits nothing; the battery read was already queued above.
                        return Observer::onComplete;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 停止设备电量定时读取
     */
    private void stopBatteryTimer() {
        // Does nothing when no poll exists or the poll is already disposed, so destroy and
        // startBatteryTimer can call it unconditionally.
        if (batteryDisposable != null && !batteryDisposable.isDisposed()) {
            batteryDisposable.dispose();
        }
        batteryDisposable = null;
    }

}
