/*
 * Watches one BLE device's link for a hub and tries to resume it when it drops. While registered
 * on the event bus (between startMonitor and stopMonitor), it reacts to scan results,
 * characteristic changes and OTA events that match the device's address. A scan result for a
 * device that is neither connecting nor connected, with auto-connect on, runs the resume path:
 * post a resume event, let the listener veto it, emit scan start and stop callbacks, check runtime
 * and state, count the retry and post the connect runnable on the handler. Each data arrival
 * re-arms a timeout check that sends a heartbeat or quietly drops the link. Connection callbacks
 * go to the wrapped listener and to optional hooks.
 */
package com.brirotro.sdk.base.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.BluetoothConnectListenerEventWrapper;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.eventbus.ConnectEvent;
import com.brirotro.sdk.base.eventbus.ScanEvent;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.ble.BleRuntimeChecker;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;
import com.brirotro.sdk.common.ble.connect.event.OTAEvent;
import com.brirotro.sdk.common.ble.utils.BluetoothUtils;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.log.IdentityLogger;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalDevice;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.util.List;
import java.util.Map;

public class ConnectionMonitor extends BluetoothConnectListenerEventWrapper implements IdentityLogger {

    public static final String TAG = "Connector";

    private final static int MSG_START_RESUME_ONECE = 0x01;


    /**
     * Number of resume attempts already scheduled; it is reset only in processReConnect, once the
     * strategy's limit is exceeded.
     */
    private long retryTotalCount;
    private ConnectResumeStrategy strategy;
    private Handler mHandler;

    private Context context;

    private Device mDevice;

    private BleConnectOptions connectOptions;
    /**
     * Connect runnable
     */
    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            if (BluetoothUtils.isCached(mDevice.getId())) {
                DeviceHub.getInstance().internalConnect(mDevice, connectOptions, connectListener);
                mHandler.removeCallbacks(connectRunnable);
            }
            reconnectionProcessStarted = false;
        }
    };

    private DatabaseManager databaseManager;
    private DeviceHub deviceHub;

    /**
     * Null until the first characteristic change, so both timeout checks return false before any
     * data has arrived.
     */
    private volatile Long latestUpdateTime;
    /**
     * Set while a resume is in progress, from the scan result until the connect runnable runs or
     * the attempt is abandoned; it makes repeated scan results for the same device be ignored.
     */
    private volatile boolean reconnectionProcessStarted = false;

    private volatile boolean isOTAing;
    /**
     * Checks whether data from the device stopped arriving in time.
     */
    private final Runnable dataReceiveTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            int connectStatus = VitalClient.getInstance().getConnectStatus(mDevice);
            if (VitalClient.getInstance().isConnected(mDevice)) {
                if (VitalClient.getInstance().isDeviceReady(mDevice)) {
                    if (isDataTimeoutDouble()) {
                        LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", connected, ready, but data receive time out!");
                        DeviceHub.getInstance().disconnectQuietly(mDevice);
                    } else if (isDataTimeout()) {

                        if(mDevice.getModel() == DeviceModel.VV330_1){
                            LogUtils.d(TAG, mDevice.getId() + ", " + mDevice.getName() + " : connected, but data update time out.");
                            sendHeartBeat(mDevice);
                        }
                    }
                } else {
                    // A connected but not ready device is dropped unless the status read above
                    // is 0, which means disconnected.
                    if (connectStatus != 0) {
                        LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", connected, but not ready, and data receive time out!");
                        DeviceHub.getInstance().disconnectQuietly(mDevice);
                    }
                }
            }
        }
    };

    ConnectionMonitor(Context context, DeviceHub deviceHub, Device device, Looper looper, ConnectResumeStrategy strategy, BluetoothConnectListener connectResumeListener) {
        super(connectResumeListener);
        this.context = context;
        this.deviceHub = deviceHub;
        this.mDevice = device;
        this.mHandler = new Handler(looper);
        this.strategy = strategy;
        // Options are stored in the device's extra info so that later reads of the same device see
        // them. Options already present win, then the strategy's options, then default-built
        // options.
        if (device.getExtraInfo("options") == null) {
            if (strategy.getOptions() == null) {
                device.putExtraInfo("options", new BleConnectOptions.Builder().build());
            } else {
                device.putExtraInfo("options", strategy.getOptions());
            }
        }
        connectOptions = (BleConnectOptions) device.getExtraInfo("options");
        this.databaseManager = DatabaseManager.getInstance();
    }

    /**
     * Emits the scan start and scan stop events and callbacks back to back, without running a scan
     * here, for listeners that expect that sequence before a connect.
     */
    private void backwardCompatible() {
        EventBusHelper.getDefault().post(ConnectEvent.onStartScan(BluetoothUtils.getRemoteDevice(mDevice.getId()), connectOptions));
        if (connectListener != null) {
            connectListener.onStartScan(mDevice);
        }
        EventBusHelper.getDefault().post(ConnectEvent.onStopScan(BluetoothUtils.getRemoteDevice(mDevice.getId()), connectOptions));
        LogUtils.d(TAG, "onStopScan: found = " + true + ", connectResumeListener == null ? " + (connectListener == null));
        if (connectListener != null) {
            connectListener.onStopScan(mDevice);
        }
    }

    /**
     * Returns false when auto-connect is off, when the BLE runtime check returns non-zero, during
     * OTA, or while the status is 1 or 3, which the logs call connecting and disconnecting.
     */
    private boolean ifNeedPerformConnect() {
        if ((connectOptions != null) && (!connectOptions.isAutoConnect())) {
            return false;
        }
        int result = BleRuntimeChecker.checkBleRuntime(VitalClient.getInstance().getAppContext());
        if (result != 0) {
            LogUtils.w("try resume connection error, runtime code = " + result);
            return false;
        }
        if (isOTAing) {
            LogUtils.d(TAG, "device: " + mDevice + " is doing OTA ...");
            return false;
        }
        int state = VitalClient.getInstance().getConnectStatus(mDevice);
        if (state == 1) {
            LogUtils.d(TAG, mDevice.getId() + ", " + mDevice.getName() + " is connecting ...");
            return false;
        }
        if (state == 3) {
            LogUtils.d(TAG, mDevice.getId() + ", " + mDevice.getName() + " is disconnecting ...");
            return false;
        }
        return true;
    }

    private boolean isDataTimeout() {
        return latestUpdateTime != null && System.currentTimeMillis() - latestUpdateTime > strategy.getDataReceiveTimeOut();
    }

    /**
     * Uses 2L so the doubled timeout is computed as a long and cannot overflow int arithmetic.
     */
    private boolean isDataTimeoutDouble() {
        return latestUpdateTime != null && System.currentTimeMillis() - latestUpdateTime > 2L * strategy.getDataReceiveTimeOut();
    }

    /**
     * Returns true only when a connect has been scheduled. The check is strict, so a limit of 3
     * allows attempts at counts 0 through 3, four in all; the fifth call stops the monitor and
     * resets the count.
     */
    private boolean processReConnect() {
        if (!ifNeedPerformConnect()) {
            return false;
        }


        if (retryTotalCount > strategy.getRetryTotalCount()) {
            stopMonitor();
            retryTotalCount = 0;
            return false;
        }

        retryTotalCount++;

        mHandler.postDelayed(connectRunnable, 200);
        return true;
    }

    /**
     * Looks in the device's own extra info first, then in the first database row for the device
     * ID. It returns null when neither has options.
     */
    private BleConnectOptions queryBleConnectOptions(Device device) {

        BleConnectOptions connectOptions = device.getExtraInfo("options");
        if (connectOptions != null) {
            return connectOptions;
        }
        List<VitalDevice> list = databaseManager.getDeviceDAO().query(device.getId());
        if (list != null && list.size() > 0) {
            Device newDevice = new Device(list.get(0).getDeviceID(), list.get(0).getDeviceName(), list.get(0).getExtras());
            DeviceInfoUtils.initModel(device);
            LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", query from DB VitalDevice = " + GSON.toJson(list.get(0)));
            return (BleConnectOptions) newDevice.getExtraInfo("options");
        }
        return null;
    }

    /**
     * Sends a heart beat command; disconnects the device if it fails.
     *
     * @param device device
     */
    private void sendHeartBeat(final Device device) {
        // Command with a 3000 ms timeout; on error the device is dropped quietly, and on
        // completion the data timeout check is re-armed.
        CommandRequest commandRequest = new CommandRequest.Builder()
                .setTimeout(3000L)
                .setType(2002).build();
        VitalClient.getInstance().execute(device, commandRequest, new Callback() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.w(TAG, LogCommon.getPrefix(mDevice) + ", with HeartBeat command error code = " + code + ", msg = " + msg);
                DeviceHub.getInstance().disconnectQuietly(device);
            }

            @Override
            public void onComplete(Map<String, Object> map) {
                mHandler.removeCallbacks(dataReceiveTimeoutRunnable);
                mHandler.postDelayed(dataReceiveTimeoutRunnable, strategy.getDataReceiveTimeOut());
            }
        }
        );
    }

    /**
     * When no options are found, falls back to the strategy's options and then to defaults. The
     * result is written back to the strategy, so the strategy and this monitor hold the same
     * options.
     */
    private void updateConnectOptions(Device device) {
        BleConnectOptions options = queryBleConnectOptions(device);
        if (options == null) {
            if (strategy.getOptions() == null) {
                options = new BleConnectOptions.Builder().build();
            } else {
                options = strategy.getOptions();
            }
        }
        strategy.setOptions(options);
        connectOptions = options;
    }

    boolean isMonitoring() {
        // Monitoring is defined by the event bus registration alone, so it is true exactly between
        // startMonitor and stopMonitor.
        boolean isRegister = EventBusHelper.isRegister(this);
        return isRegister;
    }

    /**
     * Sets the connect options used when resuming the connection.
     *
     * @param connectOptions connectOptions
     */
    public void setConnectOptions(BleConnectOptions connectOptions) {
        this.connectOptions = connectOptions;
    }

    /**
     * Receive device's data.
     *
     * @param event CharacteristicChangedEvent
     */
    @Subscribe
    public void onCharacteristicChange(CharacteristicChangedEvent event) {
        // Events for other devices are ignored, because every registered monitor receives every
        // characteristic change.
        if (!event.device.getAddress().equals(mDevice.getId())) {
            return;
        }
        latestUpdateTime = System.currentTimeMillis();
        // Removing before posting keeps a single pending timeout check, so a stream of data keeps
        // pushing the check later.
        mHandler.removeCallbacks(dataReceiveTimeoutRunnable);
        mHandler.postDelayed(dataReceiveTimeoutRunnable, strategy.getDataReceiveTimeOut());
    }

    /**
     * connected listener
     */
    OnConnectedRunnable onConnectedRunnable = null;

    public void setOnConnectedRunnable(OnConnectedRunnable onConnectedRunnable) {
        this.onConnectedRunnable = onConnectedRunnable;
    }

    @Override
    public void onConnected(Device device) {
        super.onConnected(device);
        if (onConnectedRunnable != null) {
            onConnectedRunnable.onConnected(device);
        }
    }

    public interface OnConnectedRunnable {
        void onConnected(Device device);
    }

    /**
     * error listener
     */
    OnErrorRunnable onErrorRunnable = null;

    @Override
    public void onError(Device device, int errorCode, String message) {
        // The device master is removed and the timeout check cancelled before listeners are
        // notified, so a stale timeout cannot disconnect the device after the error.
        deviceHub.removeDeviceMaster(device);
        mHandler.removeCallbacks(dataReceiveTimeoutRunnable);
        super.onError(device, errorCode, message);
        if (onErrorRunnable != null) {
            onErrorRunnable.onError(device, errorCode, message);
        }
    }

    public interface OnErrorRunnable {
        void onError(Device device, int errorCode, String message);
    }

    /**
     * disconnect listener
     */
    OnDisconnectedRunnable onDisconnectedRunnable = null;

    public void setOnDisconnectedRunnable(OnDisconnectedRunnable onDisconnectedRunnable) {
        this.onDisconnectedRunnable = onDisconnectedRunnable;
    }

    @Override
    public void onDisconnected(Device device, boolean isActivelyDc) {
        deviceHub.removeDeviceMaster(device);
        mHandler.removeCallbacks(dataReceiveTimeoutRunnable);
        super.onDisconnected(device, isActivelyDc);
        if (onDisconnectedRunnable != null) {
            onDisconnectedRunnable.onDisconnected(device, isActivelyDc);
        }
        // An active disconnect ends monitoring, so no resume follows. Any other disconnect,
        // outside OTA, asks the connection manager for an immediate check.
        if (isActivelyDc) {
            stopMonitor();
            return;
        }

        if (!isOTAing) {
            DeviceHub.getInstance().getConnectionManager().sendCheckOnceMessage(0L);
        }

    }

    public interface OnDisconnectedRunnable {
        void onDisconnected(Device device, boolean isActivelyDc);
    }

    @Subscribe
    public void onOTAEvent(OTAEvent event) {
        if (!event.mac.equals(mDevice.getId())) {
            return;
        }
        // Any event other than OTA_START (matched ignoring case) clears the flag, which lets
        // resume attempts happen again.
        isOTAing = event.event.equalsIgnoreCase("OTA_START");
    }

    @Subscribe
    public void onScanEvent(ScanEvent event) {
        if (!event.event.equals("ON_SCAN_RESULT")) {
            return;
        }

        if (!event.device.getDevice().getAddress().equals(mDevice.getId())) {
            return;
        }

        // The guards run from cheapest to costliest, and the started flag is set only after all of
        // them pass.
        if ((connectOptions != null) && (!connectOptions.isAutoConnect())) {
            return;
        }

        if (DeviceHub.getInstance().isConnecting(mDevice)
                || DeviceHub.getInstance().isConnected(mDevice)) {
            return;
        }

        if (reconnectionProcessStarted) {
            return;
        }

        reconnectionProcessStarted = true;

        LogUtils.d(TAG, mDevice.getId() + ", " + mDevice.getName() + " : not connected, should resume connect.");

        EventBusHelper.getDefault().post(ConnectEvent.onResume(BluetoothUtils.getRemoteDevice(mDevice.getId()), connectOptions));

        // A listener returning true from onResume vetoes the resume, and the flag is cleared so a
        // later scan can try again.
        if (connectListener != null && connectListener.onResume(mDevice)) {
            LogUtils.d(TAG, mDevice.getId() + ", " + mDevice.getName() + " : onResume return true, abort resume connect");
            reconnectionProcessStarted = false;
            return;
        }

        backwardCompatible();

        boolean isConnectStarted = processReConnect();

        // When no connect was scheduled, the flag is cleared here; otherwise the connect runnable
        // clears it.
        if (!isConnectStarted) {
            reconnectionProcessStarted = false;
        }
    }

    void startMonitor() {
        // Clearing the handler drops any connect or timeout check left over from an earlier run of
        // the monitor.
        EventBusHelper.register(this);
        mHandler.removeCallbacksAndMessages(null);
        reconnectionProcessStarted = false;
    }

    /**
     * Cancels the pending connect and timeout runnables before unregistering, so no scheduled work
     * runs for a stopped monitor.
     */
    void stopMonitor() {
        reconnectionProcessStarted = false;

        mHandler.removeCallbacksAndMessages(null);
        EventBusHelper.unregister(this);
    }
}
