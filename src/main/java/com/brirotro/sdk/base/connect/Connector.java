/*
 * Keeps one BLE device connected by watching its state and scanning for it when the link is lost.
 * startMonitor registers for event-bus events and queues a periodic handler message, and each
 * check starts a death-connection scan when the device is not connected, connecting, disconnecting
 * or in OTA. A second, runtime path runs as a posted Runnable after non-forced disconnects or the
 * end of an OTA, and keeps rescanning until the device is seen. Each path has its own scan
 * listener, which stops on the first matching result above the RSSI threshold and then calls
 * VitalClient.connect with options reloaded from the database (the death-connection path only when
 * connectResumeListener is set). Characteristic-change events record the last data time, which
 * decides when a connected but silent device gets a heartbeat.
 */
package com.brirotro.sdk.base.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.base.BluetoothConnectListenerWrapper;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.eventbus.ConnectEvent;
import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.ble.BleRuntimeChecker;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.event.CharacteristicChangedEvent;
import com.brirotro.sdk.common.ble.connect.event.OTAEvent;
import com.brirotro.sdk.common.ble.scan.BleScanListener;
import com.brirotro.sdk.common.ble.scan.BleScanManager;
import com.brirotro.sdk.common.ble.scan.ScanOptions;
import com.brirotro.sdk.common.ble.utils.BluetoothUtils;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.GPSUtils;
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

/**
 * Overrides the wrapper's connection callbacks to cancel or post runtime scans, and serves as the
 * Handler.Callback for the periodic resume message.
 */
public class Connector extends BluetoothConnectListenerWrapper implements Handler.Callback, IdentityLogger {

    /**
     * The only message code; it drives the periodic death-connection check.
     */
    private static final int MSG_START_RESUME_ONECE = 1;

    private Context context;
    public static final String TAG = "Connector";
    private Device mDevice;
    private DatabaseManager databaseManager;
    private BleConnectOptions connectOptions;
    /**
     * 最后一次收到设备数据的时间
     */
    private volatile Long latestUpdateTime;

    /**
     * True while a runtime scan is under way; tryResumeDeathConnection returns early while it is
     * set, so the two scan paths do not overlap. Cleared by stopRuntimeScanningDevice and
     * stopMonitor.
     */
    private volatile boolean isRuntimeScanning = false;

    /**
     * Bound to the constructor's looper, so the periodic message and runtimeScanningRunnable both
     * run on that looper's thread.
     */
    private Handler mHandler;
    private ConnectResumeStrategy strategy;
    /**
     * Number of death-connection scans started; it is compared against the strategy limit and
     * reset to 0 only when that limit is exceeded.
     */
    private volatile long retryTotalCount;
    private BluetoothConnectListener connectResumeListener;
    /**
     * True from an OTA_START event until any other OTA event for this device; while it is set no
     * scan is started.
     */
    private volatile boolean isOTAing;
    /**
     * Guards the rescheduling in handleMessage; once false, the periodic loop ends after the
     * current message.
     */
    private volatile boolean isMonitoring;

    /**
     * Only stores its arguments; nothing runs until setDBManager loads options and startMonitor
     * starts the loop.
     */
    public Connector(Context context, Device device, Looper looper, ConnectResumeStrategy connectResumeStrategy,
                     BluetoothConnectListener connectResumeListener) {
        this.context = context;
        this.mDevice = device;
        mHandler = new Handler(looper, this);
        this.strategy = connectResumeStrategy;
        this.connectResumeListener = connectResumeListener;

    }

    /**
     * Goes through DeviceHub's quiet disconnect; used when a heartbeat fails.
     */
    private void disconnect(Device device) {
        DeviceHub.getInstance().disconnectQuietly(device);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_RESUME_ONECE:
                // The finally block schedules the next check while monitoring is on, so an
                // exception in one attempt does not end the periodic loop.
                try {
                    tryResumeDeathConnection();
                } catch (Exception e) {
                    LogUtils.e(e);
                } finally {
                    if (isMonitoring) {
                        sendReconnectMessage(strategy.getRetryGapTime());
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 是否需要扫描去重连
     *
     * @return true 扫描去重连 false 不去扫描重连
     */
    private boolean ifNeedScanToConnect() {
        // Any non-zero code from the runtime checker means scanning is not possible now, so the
        // check ends before the device state is read.
        int runTimeCheck = BleRuntimeChecker.checkBleRuntime(VitalClient.getInstance().getAppContext());
        if (runTimeCheck != 0) {
            LogUtils.w("try resume connection error, runtime code = " + runTimeCheck);
            return false;
        }
        if (isOTAing) {
            LogUtils.d(TAG, "device: " + mDevice + " is doing OTA ...");
            return false;
        }
        // Of the statuses read here, 1 is logged as connecting and 3 as disconnecting; any other
        // status of a device that is not connected leads to a scan.
        int connectStatus = VitalClient.getInstance().getConnectStatus(mDevice);
        if (VitalClient.getInstance().isConnected(mDevice)) {
            if (VitalClient.getInstance().isDeviceReady(mDevice)) {
                // A connected, ready device that has sent no data within the strategy timeout gets
                // a heartbeat, except the two excluded models; the device is disconnected only if
                // the heartbeat fails.
                if (isDataTimeout()
                        && mDevice.getModel() != DeviceModel.Checkme_O2
                        && mDevice.getModel() != DeviceModel.BP5S) {
                    LogUtils.d(TAG, mDevice.getId() + ", " + mDevice.getName() + " : connected, but data update time out.");
                    // 如果设备已连接却超时没有上传数据，去请求心跳，失败则断开
                    sendHeartBeat(mDevice);
                }
            } else {
                // A device that is connected but not ready is disconnected when its status is
                // non-zero; either way a connected device is never scanned for.
                if (connectStatus != 0) {
                    VitalClient.getInstance().disconnect(mDevice);
                }
            }
            return false;
        }
        if (connectStatus == 1) {
            LogUtils.d(TAG, mDevice.getId() + ", " + mDevice.getName() + " is connecting ...");
            return false;
        }
        if (connectStatus == 3) {
            LogUtils.d(TAG, mDevice.getId() + ", " + mDevice.getName() + " is disconnecting ...");
            return false;
        }
        return true;
    }


    /**
     * False until the first characteristic change sets latestUpdateTime. Example: with a 30000 ms
     * timeout and the last data 40000 ms ago, 40000 > 30000 gives true.
     */
    private boolean isDataTimeout() {
        return latestUpdateTime != null && (System.currentTimeMillis() - latestUpdateTime) > strategy.getDataReceiveTimeOut();
    }

    /**
     * Looks up stored rows by device id and returns the options object held in the first row's
     * extras under the key "options", or null when there is no row. It needs databaseManager to
     * have been set through setDBManager.
     */
    private BleConnectOptions queryBleConnectOptions(Device device) {
        List<VitalDevice> deviceList = databaseManager.getDeviceDAO().query(device.getId());
        if (deviceList != null && deviceList.size() > 0) {
            Device d = new Device(deviceList.get(0).getDeviceID(),
                    deviceList.get(0).getDeviceName(),
                    deviceList.get(0).getExtras());
            DeviceInfoUtils.initModel(device);
            LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", query from DB VitalDevice = " + GSON.toJson(deviceList.get(0)));
            return (BleConnectOptions) d.getExtraInfo("options");
        }
        return null;
    }

    /**
     * Entry point of the runtime path, run by runtimeScanningRunnable. When ifNeedScanToConnect
     * says no, it reposts itself after the retry gap, so it keeps polling until a scan is allowed
     * or the runnable is removed.
     */
    private void realRuntimeScanningDevice(final String mac) {
        if (!ifNeedScanToConnect()) {//如果当前不需要扫描重连
            postRuntimeScanningDevice(strategy.getRetryGapTime(), mac);
            return;
        }
        // Set before listeners are notified, so the periodic check skips its own scan from here
        // on; if onResume aborts below, the flag stays set until stopRuntimeScanningDevice or
        // stopMonitor clears it.
        isRuntimeScanning = true;
        EventBusHelper.getDefault().post(ConnectEvent.onResume(BluetoothUtils.getRemoteDevice(mDevice.getId()), connectOptions));
        if (connectResumeListener != null) {
            // A true return from onResume hands control to the listener, and no scan is started.
            if (connectResumeListener.onResume(mDevice)) {
                LogUtils.d(TAG, mDevice.getId() + ", " + mDevice.getName() + " : onResume return true, abort resume connect");
                return;
            }
        }
        ScanOptions.Builder builder = new ScanOptions.Builder();
        builder.setEnableLog(false);
        // Each runtime scan is limited to 15 seconds (15 * 1000 ms); the death-connection path
        // takes its timeout from the strategy instead.
        builder.setTimeout(15 * 1000);
        // The address filter is added only when the strategy allows it and the listener's count is
        // a multiple of 4. The first scan (count 0) is filtered, the next three are not, the fifth
        // (count 4) is filtered again, and a successful find resets count to 0.
        if (strategy.isAllowScanFilter() && runtimeScanListener.useNoScanFilter()) {
            ScanOptions.Filter filter = new ScanOptions.Filter();
            filter.deviceAddress = mDevice.getId();
            builder.setScanFilter(filter);
        }
        ScanOptions options = builder.build();
        BleScanManager.getInstance(context).startScan(options, runtimeScanListener);

    }

    /**
     * Sends command type 2002 and acts only on failure, quietly disconnecting the device; the
     * other callbacks do nothing.
     */
    private void sendHeartBeat(Device device) {
        CommandRequest cmd = new CommandRequest.Builder().setType(2002).build();
        VitalClient.getInstance().execute(device, cmd, new Callback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int code, String msg) {
                disconnect(device);
            }

            @Override
            public void onComplete(Map<String, Object> params) {

            }


            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Removing the pending message first keeps at most one resume check queued; a new call only
     * moves the next check to the new delay.
     */
    private void sendReconnectMessage(long delay) {
        mHandler.removeMessages(MSG_START_RESUME_ONECE);
        mHandler.sendEmptyMessageDelayed(MSG_START_RESUME_ONECE, delay);
    }

    /**
     * 尝试恢复死掉的连接
     */
    private synchronized void tryResumeDeathConnection() {
        // Synchronized with the post and stop methods. A running runtime scan takes precedence, so
        // the periodic check does nothing until that scan ends.
        if (isRuntimeScanning) {
            return;
        }
        if (!ifNeedScanToConnect()) {
            return;
        }
        // The check uses >, so with a limit of 3, scans start while the count is 0 through 3 (four
        // scans); the fifth check finds 4 > 3, stops monitoring and resets the count.
        if (retryTotalCount > strategy.getRetryTotalCount()) {
            stopMonitor();
            retryTotalCount = 0;
            return;
        }
        retryTotalCount++;
        LogUtils.d(TAG, mDevice.getId() + ", " + mDevice.getName()
                + " : not connected, should resume connect.");
        EventBusHelper.getDefault().post(ConnectEvent.onResume(BluetoothUtils.getRemoteDevice(mDevice.getId()), connectOptions));
        if (connectResumeListener != null) {
            if (connectResumeListener.onResume(mDevice)) {
                LogUtils.d(TAG, mDevice.getId() + ", " + mDevice.getName() + " : onResume return true, abort resume connect");
                return;
            }
        }
        ScanOptions.Builder builder = new ScanOptions.Builder();
        builder.setEnableLog(false);
        builder.setTimeout(strategy.getRetryScanTimeOout());
        // Same every-fourth-scan filter rule as the runtime path, counted by this listener's own
        // count.
        if (strategy.isAllowScanFilter() && resumeDeathConnectionScanListener.useNoScanFilter()) {
            ScanOptions.Filter filter = new ScanOptions.Filter();
            filter.deviceAddress = mDevice.getId();
            builder.setScanFilter(filter);
        }
        ScanOptions options = builder.build();
        BleScanManager.getInstance(context).startScan(options, resumeDeathConnectionScanListener);
    }

    @Subscribe
    public void onCharacteristicChange(CharacteristicChangedEvent event) {
        // Events for other devices are ignored; the timestamp feeds isDataTimeout and is only
        // received while monitoring keeps this object registered.
        if (!event.device.getAddress().equals(mDevice.getId())) {
            return;
        }
        latestUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onConnected(Device device) {
        super.onConnected(device);
        stopRuntimeScanningDevice();
    }

    @Override
    public void onDisconnected(Device device, boolean forced) {
        super.onDisconnected(device, forced);
        if (forced) {
            stopMonitor();
        } else {
            if (connectOptions == null || connectOptions.isAutoConnect()) {
                postRuntimeScanningDevice(0, device.getId());
            }
        }
    }

    @Override
    public void onError(Device device, int errorCode, String message) {
        super.onError(device, errorCode, message);
        stopRuntimeScanningDevice();
    }

    @Override
    public void setConnectListener(BluetoothConnectListener listener) {
        this.connectListener = listener;
    }

    /**
     * Options are taken in order: the stored options for the device, then the strategy's options,
     * then a default-built object, so connectOptions is non-null after any call.
     */
    private void updateConnectOptions(Device device) {
        BleConnectOptions queryOptions = queryBleConnectOptions(device);
        if (queryOptions != null) {
            this.connectOptions = queryOptions;
        } else {
            if (strategy.getOptions() != null) {
                this.connectOptions = strategy.getOptions();
            } else {
                this.connectOptions = new BleConnectOptions.Builder().build();
            }
        }
    }

    /**
     * Must be called before any scan finishes, because the scan listeners reload options from the
     * database before connecting.
     */
    public void setDBManager(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
        // 缓存用户定义的
        updateConnectOptions(mDevice);
    }

    /**
     * 开启检测
     */
    public void startMonitor() {
        // Registers for characteristic and OTA events and queues the first check with no delay;
        // handleMessage reschedules later checks.
        EventBusHelper.register(Connector.this);
        isMonitoring = true;
        sendReconnectMessage(0);
    }

    /**
     * 停止检测
     */
    public void stopMonitor() {
        // Clears the flag, unregisters from events, drops every queued message and runnable on the
        // handler, and stops both scans.
        isMonitoring = false;
        EventBusHelper.unregister(Connector.this);
        mHandler.removeCallbacksAndMessages(null);
        BleScanManager.getInstance(context).stopScanning(resumeDeathConnectionScanListener);
        BleScanManager.getInstance(context).stopScanning(runtimeScanListener);
        isRuntimeScanning = false;
    }

    @Subscribe
    public void onOTAEvent(OTAEvent event) {
        // Any event other than OTA_START (compared ignoring case) ends the OTA state and posts a
        // runtime rescan immediately.
        if (!event.mac.equals(mDevice.getId())) {
            return;
        }
        isOTAing = event.event.equalsIgnoreCase("OTA_START");
        if (!isOTAing) {
            postRuntimeScanningDevice(0, mDevice.getId());
        }
    }


    /**
     * Kept as a single instance so that removeCallbacks can cancel the queued run.
     */
    private Runnable runtimeScanningRunnable = new Runnable() {
        @Override
        public void run() {
            realRuntimeScanningDevice(mDevice.getId());
        }
    };

    /**
     * Removing before posting keeps at most one runtime scan queued, and a later post replaces the
     * earlier delay.
     */
    public synchronized void postRuntimeScanningDevice(long delay, String mac) {
        mHandler.removeCallbacks(runtimeScanningRunnable);
        mHandler.postDelayed(runtimeScanningRunnable, delay);
    }

    /**
     * Cancels only the queued runnable; a scan that has already started is not stopped here.
     */
    public synchronized void stopRuntimeScanningDevice() {
        mHandler.removeCallbacks(runtimeScanningRunnable);
        isRuntimeScanning = false;
    }

    /**
     * Extends the scan listener with a start counter and the filter decision, so each scan path
     * decides its own filtering.
     */
    public interface MyBleScanListener extends BleScanListener {

        public long getCount();

        public boolean useNoScanFilter();
    }

    /**
     * 死亡连接监听类
     */
    private MyBleScanListener resumeDeathConnectionScanListener = new MyBleScanListener() {


        // Scans started by this listener since the last successful find; it drives
        // useNoScanFilter.
        public long count = 0L;
        public boolean found = false;

        @Override
        public long getCount() {
            return count;
        }

        @Override
        public boolean useNoScanFilter() {
            return count % 4 == 0;
        }

        // Only the first result for this address at or above the RSSI threshold counts; it marks
        // found and stops the scan early.
        @Override
        public void onScanResult(ScanResult result) {
            if (result.getDevice().getAddress().equalsIgnoreCase(mDevice.getId())) {
                if (result.getRssi() >= connectOptions.getRSSIThreshold()) {
                    if (!found) {
                        found = true;
                        LogUtils.d(TAG, "realRuntimeScanningDevice onScanResult: " + GSON.toJson(result));
                        BleScanManager.getInstance(context).stopScanning(resumeDeathConnectionScanListener);
                    }
                }
            }
        }

        // A scan error reports the scan as stopped and does not connect; a later periodic check
        // can scan again.
        @Override
        public void onError(int ev, String message) {
            EventBusHelper.getDefault().post(ConnectEvent.onStopScan(BluetoothUtils.getRemoteDevice(mDevice.getId()), connectOptions));
            if (connectResumeListener != null) {
                connectResumeListener.onStopScan(mDevice);
            }
            BleScanManager.getInstance(context).stopScanning(resumeDeathConnectionScanListener);
        }

        // Because count is raised here, the filter decision for a scan uses the count from before
        // that scan.
        @Override
        public void onStart() {
            count++;
            found = false;
            LogUtils.d(TAG, "onStartScan: " + GSON.toJson(mDevice));
            EventBusHelper.getDefault().post(ConnectEvent.onStartScan(BluetoothUtils.getRemoteDevice(mDevice.getId()), connectOptions));
            if (connectResumeListener != null) {
                connectResumeListener.onStartScan(mDevice);
            }
        }

        @Override
        public void onStop() {
            EventBusHelper.getDefault().post(ConnectEvent.onStopScan(BluetoothUtils.getRemoteDevice(mDevice.getId()), connectOptions));
            LogUtils.d(TAG, "onStopScan: " + "found = " + found + ", connectResumeListener == null ? " + (connectResumeListener == null));
            if (connectResumeListener != null) {
                connectResumeListener.onStopScan(mDevice);
            }
            if (found) {
                count = 0;
                if (connectResumeListener != null) {
                    updateConnectOptions(mDevice);
                    VitalClient.getInstance().connect(mDevice, connectOptions, connectResumeListener);
                }
            }
            BleScanManager.getInstance(context).stopScanning(resumeDeathConnectionScanListener);
        }
    };

    /**
     * realRuntimeScanningDevice监听类
     */
    private MyBleScanListener runtimeScanListener = new MyBleScanListener() {

        public long count = 0L;
        public boolean found = false;

        @Override
        public long getCount() {
            return count;
        }

        @Override
        public boolean useNoScanFilter() {
            return count % 4 == 0;
        }

        @Override
        public void onScanResult(ScanResult result) {
            if (result.getDevice().getAddress().equalsIgnoreCase(mDevice.getId())) {
                if (result.getRssi() >= connectOptions.getRSSIThreshold()) {
                    if (!found) {
                        found = true;
                        LogUtils.d(TAG, "realRuntimeScanningDevice onScanResult: " + "mac = " + result.getDevice().getAddress() + ", name = " + result.getDevice().getName());
                        BleScanManager.getInstance(context).stopScanning(runtimeScanListener);
                    }
                }
            }
        }

        @Override
        public void onError(int ev, String message) {
            LogUtils.d(TAG, "realRuntimeScanningDevice onError: "
                    + "mac = " + mDevice.getId()
                    + ", found = " + found
                    + ", msg = " + message);
            // On error the rescan is retried after 200 ms when location is enabled, otherwise
            // after the strategy's retry gap.
            long delay = GPSUtils.isLocationEnabled(context) ? 200 : strategy.getRetryGapTime();
            postRuntimeScanningDevice(delay, mDevice.getId());
        }

        @Override
        public void onStart() {
            LogUtils.d(TAG, "realRuntimeScanningDevice onTryRescanning: " + GSON.toJson(mDevice));
            // Clearing found keeps a match from an earlier scan from carrying over;
            // connectListener is told that a rescan is starting.
            found = false;
            count++;
            if (connectListener != null) {
                connectListener.onTryRescanning(mDevice);
            }
        }

        @Override
        public void onStop() {
            LogUtils.d(TAG, "realRuntimeScanningDevice onStop: "
                    + "mac = " + mDevice.getId()
                    + ", found = " + found);
            // Without a match, another runtime scan is posted after 200 ms. With one, count resets
            // and the device is connected through connectListener using freshly loaded options.
            if (!found) {
                postRuntimeScanningDevice(200, mDevice.getId());
            } else {
                count = 0;
                if (connectListener != null) {
                    connectListener.onTryReconnect(mDevice);
                }
                updateConnectOptions(mDevice);
                VitalClient.getInstance().connect(mDevice, connectOptions, connectListener);
            }
        }
    };
}
