/*
 * Keeps a persisted list of devices to reconnect and works to reconnect the ones that drop, using
 * a background HandlerThread. All device-list changes and the periodic check run as messages on
 * that thread. Each sweep finds stored devices that report as disconnected, makes sure each has a
 * running ConnectionMonitor, then starts a BLE scan. When the scan stops or fails, the next sweep
 * is scheduled. The manager also records connect and disconnect events into the cloud-event store
 * and the sensor and connect caches. start() must run before add, remove, clear,
 * sendCheckOnceMessage or getConnector, because they use the handler and looper it creates.
 */
package com.brirotro.sdk.base.connect;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.ble.BluetoothScanListener;
import com.brirotro.sdk.common.ble.BleRuntimeChecker;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.event.BluetoothStateEvent;
import com.brirotro.sdk.common.ble.scan.ScanOptions;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.ListUtils;
import com.brirotro.sdk.common.utils.log.IdentityLogger;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.IdentityLogs;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.cloud.CloudEvent;
import com.brirotro.sdk.model.cloud.ConnectEvent;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalDevice;
import com.brirotro.sdk.repository.local.disk.ConnectEventCache;
import com.brirotro.sdk.repository.local.disk.SensorEventCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as its own Handler.Callback, so every message posted to mHandler is processed by
 * handleMessage on the watch thread; the IdentityLogger methods all forward to IdentityLogs with
 * this object as the identity.
 */
public class ConnectionManager implements IConnectionManager, Handler.Callback, IdentityLogger {

    /**
     * Message codes for the watch thread; at most one MSG_CHECK_ONCE is pending at a time, because
     * sendCheckOnceMessage removes any earlier one before posting.
     */
    private static final int MSG_CHECK_ONCE = 1;
    private static final int MSG_CHECK_ADD_DEVICE = 2;
    private static final int MSG_CHECK_REMOVE_DEVICE = 3;
    private static final int MSG_CHECK_REMOVE_ALL_DEVICE = 4;

    private final Context context;
    private DeviceHub deviceHub;

    /**
     * Created anew by each start(); its looper also drives every ConnectionMonitor built in
     * getConnector.
     */
    private HandlerThread mWatchThread;
    private Handler mHandler;

    /**
     * Volatile so a start or stop on one thread is seen by the other, which keeps event-bus
     * registration and thread creation from happening twice.
     */
    private volatile boolean started;

    private DatabaseManager databaseManager;
    /**
     * One monitor per device id, read and written both on the watch thread and by callers of
     * connect and getConnector.
     */
    private Map<String, ConnectionMonitor> connectorMap;
    /**
     * Elapsed-realtime timestamp of the last disconnect event reported per device id, used to drop
     * repeats within two seconds.
     */
    private Map<String, Long> mDisconnectEventTime;

    public static final String TAG = "ConnectMonitor";
    private ConnectResumeStrategy connectResumeStrategy;
    private BluetoothConnectListener connectResumeListener;
    /**
     * Wall-clock millis of the last connect per device id; copied into the disconnect event as
     * connectTime.
     */
    private Map<String, Long> mConnectTimeHashMap;

    /**
     * Only wires up collaborators and maps; no thread exists until start() is called.
     */
    public ConnectionManager(Context context, DeviceHub deviceHub) {
        this.context = context;
        this.deviceHub = deviceHub;
        databaseManager = DatabaseManager.getInstance();
        connectorMap = new ConcurrentHashMap<>();
        mDisconnectEventTime = new HashMap<>();
        mConnectTimeHashMap = new HashMap<String, Long>();
    }

    /**
     * Supplies the retry gap, scan timeout and scan-filter flag; checkOnce and the scan listener
     * read it with no null check, so it must be set before any check message runs.
     */
    public void setConnectResumeStrategy(ConnectResumeStrategy strategy) {
        this.connectResumeStrategy = strategy;
    }

    public void setConnectResumeListener(BluetoothConnectListener connectResumeListener) {
        this.connectResumeListener = connectResumeListener;
    }

    /**
     * Has no effect if already started; a stopped manager can be started again, which builds a
     * fresh thread and handler.
     */
    @Override
    public void start() {
        LogUtils.d(TAG, "start connection monitor: started = " + started);
        if (!started) {
            EventBusHelper.register(this);
            mWatchThread = new HandlerThread("ConnectionManager");
            mWatchThread.start();
            mHandler = new Handler(mWatchThread.getLooper(), this);
            started = true;
        }
    }

    /**
     * Pending messages are removed before the looper quits, so no queued check or add/remove runs
     * afterwards; monitors in connectorMap are not stopped here.
     */
    @Override
    public void stop() {
        LogUtils.d(TAG, "stop connection monitor: started = " + started);
        if (started) {
            EventBusHelper.unregister(this);
            mHandler.removeCallbacksAndMessages(null);
            mWatchThread.getLooper().quit();
            started = false;
        }
    }

    /**
     * Returning false lets the Handler's own handleMessage run too, which for the plain Handler
     * built in start() does nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_ONCE:
                checkOnce();
                break;
            // getConnector creates the monitor if it is missing, and startMonitor is called even
            // when the monitor is already running, unlike the isMonitoring check in checkOnce.
            case MSG_CHECK_ADD_DEVICE: {
                Device device = null;
                Object obj = msg.obj;
                if (obj instanceof Device) {
                    device = (Device) obj;
                }
                if (device == null) {
                    break;
                }
                ConnectionMonitor connectionMonitor = getConnector(device);
                connectionMonitor.startMonitor();
                break;
            }
            case MSG_CHECK_REMOVE_DEVICE: {
                Device device = null;
                Object obj = msg.obj;
                if (obj instanceof Device) {
                    device = (Device) obj;
                }
                if (device == null) {
                    break;
                }
                // Removing the entry means a later getConnector for the same id builds a fresh
                // monitor instead of reusing this stopped one.
                ConnectionMonitor connectionMonitor = connectorMap.remove(device.getId());
                if (connectionMonitor != null) {
                    connectionMonitor.stopMonitor();
                }
                break;
            }
            case MSG_CHECK_REMOVE_ALL_DEVICE: {
                // Monitors are stopped but left in connectorMap, so a later getConnector returns
                // the same stopped instance.
                for (ConnectionMonitor connectionMonitor : connectorMap.values()) {
                    connectionMonitor.stopMonitor();
                }
                break;
            }
        }
        return false;
    }

    /**
     * Every early return reschedules itself after the retry gap; the scan path does not, because
     * the scan listener's onStop or onError schedules the next check, giving a loop of check,
     * scan, stop, check.
     */
    private void checkOnce() {
        // A nonzero result from the runtime checker is treated as BLE not being usable yet.
        if (BleRuntimeChecker.checkBleRuntime(context) != 0) {
            // BLE runtime not ready, check again later.
            sendCheckOnceMessage(connectResumeStrategy.getRetryGapTime());
            return;
        }
        List<Device> devices = getCachedDevices();
        if (devices.size() <= 0) {
            // list is empty, check again later.
            sendCheckOnceMessage(connectResumeStrategy.getRetryGapTime());
            return;
        }
        // collect the devices that are disconnected.
        List<Device> scanDevices = new ArrayList<>();
        for (Device device : devices) {
            // A connect status of 0 is what marks a stored device as needing reconnection here.
            if (VitalClient.getInstance().getConnectStatus(device) == 0) {
                scanDevices.add(device);
            }
        }
        if (scanDevices.size() <= 0) {
            // no disconnected device, check again later.
            sendCheckOnceMessage(connectResumeStrategy.getRetryGapTime());
            return;
        }
        // check device monitor started, if not start.
        for (Device device : scanDevices) {
            // Only monitors that are not already running are started, so repeated sweeps do not
            // restart active ones.
            ConnectionMonitor connectionMonitor = getConnector(device);
            if (!connectionMonitor.isMonitoring()) {
                connectionMonitor.startMonitor();
            }
        }
        // start scan.
        ScanOptions.Builder builder = new ScanOptions.Builder();
        builder.setEnableLog(false);
        builder.setTimeout(connectResumeStrategy.getRetryScanTimeout());
        // With filtering on, each disconnected device gets one filter on its id as the address;
        // for example, two dropped devices yield a two-element filter array. With filtering off,
        // the scan is unfiltered.
        if (connectResumeStrategy.isAllowScanFilter()) {
            ScanOptions.Filter[] filters = new ScanOptions.Filter[scanDevices.size()];
            for (int i = 0; i < scanDevices.size(); i++) {
                ScanOptions.Filter filter = new ScanOptions.Filter();
                filter.deviceAddress = scanDevices.get(i).getId();
                filters[i] = filter;
            }
            builder.setScanFilter(filters);
        }
        ScanOptions options = builder.build();
        VitalClient.getInstance().startScan(options, resumeScanListener);
    }

    /**
     * Ignores start and found callbacks; it only uses the end of a scan, normal or failed, to
     * schedule the next sweep after the retry gap.
     */
    private BluetoothScanListener resumeScanListener = new BluetoothScanListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onDeviceFound(Device device) {
        }

        @Override
        public void onError(int errorCode, String msg) {
            logV("background scan task onError(" + errorCode + ", " + msg + ")");
            sendCheckOnceMessage(connectResumeStrategy.getRetryGapTime());
        }

        @Override
        public void onStop() {
            sendCheckOnceMessage(connectResumeStrategy.getRetryGapTime());
        }
    };

    @Override
    public List<Device> connectLastDevice() {
        // Reads the stored devices, then replaces any pending sweep with one that runs
        // immediately, and returns the stored list.
        List<VitalDevice> vitalDevices = databaseManager.getDeviceDAO().queryAll();
        sendCheckOnceMessage(0);
        return convertToList(vitalDevices);
    }

    /**
     * Persists the device with its options and starts monitoring it; same as add.
     */
    public void startReconnectMonitor(Device device, BleConnectOptions options) {
        add(device, options);
    }

    public void stopReconnectMonitor(Device device) {
        remove(device);
    }

    /**
     * Rebuilt from the database on every call, so each call returns new Device objects; callers
     * should match devices by id, not by reference.
     */
    public List<Device> getCachedDevices() {
        List<VitalDevice> vitalDevices = databaseManager.getDeviceDAO().queryAll();
        return convertToDeviceList(vitalDevices);
    }

    /**
     * VitalDevice convert to Device.
     */
    private List<Device> convertToDeviceList(List<VitalDevice> vitalDevices) {
        List<Device> devices = new ArrayList<>();
        for (VitalDevice vitalDevice : vitalDevices) {
            Device device = new Device(vitalDevice.getDeviceID(), vitalDevice.getDeviceName(), vitalDevice.getExtras());
            // The Device is rebuilt from the stored id, name and extras and then passed through
            // DeviceInfoUtils.initModel before use.
            DeviceInfoUtils.initModel(device);
            devices.add(device);
        }
        return devices;
    }

    /**
     * Same conversion as convertToDeviceList, but returns an empty list when ListUtils.isEmpty
     * reports the input as empty.
     */
    private List<Device> convertToList(List<VitalDevice> vitalDevices) {
        List<Device> devices = new ArrayList<>();
        if (ListUtils.isEmpty(vitalDevices)) {
            return devices;
        }
        for (int i = 0; i < vitalDevices.size(); i++) {
            Device device = new Device(vitalDevices.get(i).getDeviceID(), vitalDevices.get(i).getDeviceName(), vitalDevices.get(i).getExtras());
            DeviceInfoUtils.initModel(device);
            devices.add(device);
        }
        return devices;
    }

    @Override
    public void add(Device device, BleConnectOptions options) {
        VitalDevice vitalDevice = new VitalDevice(device);
        // The connect options travel inside the stored extras under the key options, so they
        // survive restarts with the device record.
        vitalDevice.putExtra("options", options);
        // The database write happens on the caller's thread before the message is posted, so a
        // sweep that runs afterwards already sees the device.
        databaseManager.getDeviceDAO().insert(vitalDevice);

        Message message = Message.obtain();
        message.what = MSG_CHECK_ADD_DEVICE;
        message.obj = device;
        mHandler.sendMessage(message);
    }

    @Override
    public void remove(Device device) {
        // Deleting first keeps the next sweep from picking the device up again, even before its
        // monitor is stopped on the watch thread.
        databaseManager.getDeviceDAO().delete(device.getId());
        Message message = Message.obtain();
        message.what = MSG_CHECK_REMOVE_DEVICE;
        message.obj = device;
        mHandler.sendMessage(message);
    }

    @Override
    public void clear() {
        // All stored devices are deleted before the monitors are stopped, so no later sweep finds
        // any device to reconnect.
        databaseManager.getDeviceDAO().deleteAll();
        Message message = Message.obtain();
        message.what = MSG_CHECK_REMOVE_ALL_DEVICE;
        mHandler.sendMessage(message);
    }

    /**
     * Turning Bluetooth on schedules a sweep; when it starts turning off, a non-manual disconnect
     * event is recorded for each currently connected device, subject to the two-second repeat
     * filter.
     */
    @Subscribe
    public void onBluetoothStateChange(BluetoothStateEvent event) {
        int state = event.state;
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                sendCheckOnceMessage(200);//延迟200毫秒
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                List<Device> connectedDevices = DeviceHub.getInstance().getConnectedDeviceList();
                for (Device device : connectedDevices) {
                    sendDisconnectEvent(device, false);
                }
                break;
        }
    }

    /**
     * Removing first collapses bursts of requests: for example, calls with 200 and then 0 leave
     * only the 0 ms check queued.
     */
    public void sendCheckOnceMessage(long after) {
        mHandler.removeMessages(MSG_CHECK_ONCE);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_ONCE, after);
    }

    /**
     * The logging overloads below only forward to the matching IdentityLogs method, passing this
     * manager as the log identity.
     */
    @Override
    public void logV(String msg) {
        IdentityLogs.verbose(this, msg);
    }

    @Override
    public void logD(String msg) {
        IdentityLogs.debug(this, msg);
    }

    @Override
    public void logI(String msg) {
        IdentityLogs.info(this, msg);
    }

    @Override
    public void logW(String msg) {
        IdentityLogs.warn(this, msg);
    }

    @Override
    public void logE(String msg) {
        IdentityLogs.error(this, msg);
    }

    @Override
    public void logV(String tag, String msg) {
        IdentityLogs.verboseWithTag(this, tag, msg);
    }

    @Override
    public void logD(String tag, String msg) {
        IdentityLogs.debugWithTag(this, tag, msg);
    }

    @Override
    public void logI(String tag, String msg) {
        IdentityLogs.infoWithTag(this, tag, msg);
    }

    @Override
    public void logW(String tag, String msg) {
        IdentityLogs.warnWithTag(this, tag, msg);
    }

    @Override
    public void logE(String tag, String msg) {
        IdentityLogs.errorWithTag(this, tag, msg);
    }

    @Override
    public void logV(String tag, String msg, boolean isRelease) {
        IdentityLogs.verboseWithTagIf(this, tag, msg, isRelease);
    }

    @Override
    public void logD(String tag, String msg, boolean isRelease) {
        IdentityLogs.debugWithTagIf(this, tag, msg, isRelease);
    }

    @Override
    public void logI(String tag, String msg, boolean isRelease) {
        IdentityLogs.infoWithTagIf(this, tag, msg, isRelease);
    }

    @Override
    public void logW(String tag, String msg, boolean isRelease) {
        IdentityLogs.warnWithTagIf(this, tag, msg, isRelease);
    }

    @Override
    public void logE(String tag, String msg, boolean isRelease) {
        IdentityLogs.errorWithTagIf(this, tag, msg, isRelease);
    }

    @Override
    public void logV(String tag, String msg, boolean isRelease, boolean isAddTimeHeader) {
        IdentityLogs.verboseWithTagIfFlag(this, tag, msg, isRelease, isAddTimeHeader);
    }

    @Override
    public void logD(String tag, String msg, boolean isRelease, boolean isAddTimeHeader) {
        IdentityLogs.debugWithTagIfFlag(this, tag, msg, isRelease, isAddTimeHeader);
    }

    @Override
    public void logI(String tag, String msg, boolean isRelease, boolean isAddTimeHeader) {
        IdentityLogs.infoWithTagIfFlag(this, tag, msg, isRelease, isAddTimeHeader);
    }

    @Override
    public void logW(String tag, String msg, boolean isRelease, boolean isAddTimeHeader) {
        IdentityLogs.warnWithTagIfFlag(this, tag, msg, isRelease, isAddTimeHeader);
    }

    @Override
    public void logE(String tag, String msg, boolean isRelease, boolean isAddTimeHeader) {
        IdentityLogs.errorWithTagIfFlag(this, tag, msg, isRelease, isAddTimeHeader);
    }

    @Override
    public void logV(String msg, boolean isRelease) {
        IdentityLogs.verboseIf(this, msg, isRelease);
    }

    @Override
    public void logD(String msg, boolean isRelease) {
        IdentityLogs.debugIf(this, msg, isRelease);
    }

    @Override
    public void logI(String msg, boolean isRelease) {
        IdentityLogs.infoIf(this, msg, isRelease);
    }

    @Override
    public void logW(String msg, boolean isRelease) {
        IdentityLogs.warnIf(this, msg, isRelease);
    }

    @Override
    public void logE(String msg, boolean isRelease) {
        IdentityLogs.errorIf(this, msg, isRelease);
    }

    @Override
    public void logV(String msg, boolean isRelease, boolean isAddTimeHeader) {
        IdentityLogs.verboseIfFlag(this, msg, isRelease, isAddTimeHeader);
    }

    @Override
    public void logD(String msg, boolean isRelease, boolean isAddTimeHeader) {
        IdentityLogs.debugIfFlag(this, msg, isRelease, isAddTimeHeader);
    }

    @Override
    public void logI(String msg, boolean isRelease, boolean isAddTimeHeader) {
        IdentityLogs.infoIfFlag(this, msg, isRelease, isAddTimeHeader);
    }

    @Override
    public void logW(String msg, boolean isRelease, boolean isAddTimeHeader) {
        IdentityLogs.warnIfFlag(this, msg, isRelease, isAddTimeHeader);
    }

    @Override
    public void logE(String msg, boolean isRelease, boolean isAddTimeHeader) {
        IdentityLogs.errorIfFlag(this, msg, isRelease, isAddTimeHeader);
    }

    /**
     * Sets the per-device monitor's listener, options and connect and disconnect callbacks, then
     * hands the monitor itself to the device master as the connect callback, so those callbacks
     * fire from the monitor.
     */
    public void connect(final Device device, BleConnectOptions options, BluetoothConnectListener connectListener, final boolean isRequested) {
        ConnectionMonitor connector = getConnector(device);
        connector.setConnectListener(connectListener);
        connector.setConnectOptions(options);
        connector.setOnConnectedRunnable(new ConnectionMonitor.OnConnectedRunnable() {
            @Override
            public void onConnected(Device device) {
                // A single timestamp feeds the connect-time map, the cloud event and the
                // ConnectEvent, so all three records agree.
                long time = System.currentTimeMillis();
                mConnectTimeHashMap.put(device.getId(), time);
                CloudEvent event = new CloudEvent()//
                        .setType("sensorEvent")//
                        .setSensorId(device.getName())//
                        .setManual(isRequested ? 0 : 1)//
                        .setTimezone()
                        .setTimezoneName()
                        .setSubtype("Connect")//
                        .setSubjectId((String) VitalClient.getInstance().getBuilder().getExtra("subjectId"))
                        .setRecordTime(time);
                DatabaseManager.postCloudEventSave(event);
                SensorEventCache.put(device.getName(), event);
                String serialNo = CloudEvent.getConnectEventDeviceType(event.getSensorId());
                ConnectEvent connectEvent = new ConnectEvent(device.getName(),
                        serialNo,
                        TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000,
                        TimeZone.getDefault().getID(),
                        (String) VitalClient.getInstance().getBuilder().getExtra("id"),
                        (String) VitalClient.getInstance().getBuilder().getExtra("tokenRequestId"),
                        time);
                String projectId = VitalClient.getInstance().getBuilder().getExtra("projectId");
                // The connect event is cached under the projectId extra together with the device
                // name.
                ConnectEventCache.put(projectId, device.getName(), connectEvent);
            }
        });
        // Disconnects reported by the monitor go through sendDisconnectEvent, so they share the
        // repeat filter with the Bluetooth turning-off path.
        connector.setOnDisconnectedRunnable((disconnectedDevice, isManual) -> sendDisconnectEvent(disconnectedDevice, isManual));
        DeviceHub.getInstance().getDeviceMaster(device).connect(options, connector);
    }

    private void sendDisconnectEvent(Device device, boolean isManual) {
        // ignore repeated disconnect events within 2 seconds
        if (mDisconnectEventTime.get(device.getId()) != null && mDisconnectEventTime.get(device.getId()) + 2000 > SystemClock.elapsedRealtime()) {
            return;
        }
        mDisconnectEventTime.put(device.getId(), SystemClock.elapsedRealtime());
        // Stays -1 when no connect was recorded for this id since the manager was created.
        long connectTime = mConnectTimeHashMap.get(device.getId()) == null ? -1 : mConnectTimeHashMap.get(device.getId());
        CloudEvent event = new CloudEvent()//
                .setType("sensorEvent")//
                .setSensorId(device.getName())//
                .setManual(isManual ? 1 : 0)//
                .setConnectTime(connectTime)//
                .setSubtype("Disconnect")//
                .setTimezone()
                .setTimezoneName()
                .setSubjectId((String) VitalClient.getInstance().getBuilder().getExtra("subjectId"))
                .setRecordTime(System.currentTimeMillis());
        DatabaseManager.postCloudEventSave(event);
        SensorEventCache.put(device.getName(), event);
    }

    /**
     * Synchronized so two concurrent callers cannot each create a monitor for the same id; it
     * reads the watch thread's looper, so start() must already have run.
     */
    public synchronized ConnectionMonitor getConnector(Device device) {
        ConnectionMonitor connector = connectorMap.get(device.getId());
        if (connector == null) {
            connector = new ConnectionMonitor(context, deviceHub, device, mWatchThread.getLooper(), connectResumeStrategy, connectResumeListener);
            connectorMap.put(device.getId(), connector);
        }
        return connector;
    }
}
