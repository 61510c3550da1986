/*
 * Runs one scan session for a single listener. Start, stop and timeout are all messages on a
 * Handler bound to the manager's shared background looper, so they are handled one at a time.
 * Starting checks the BLE runtime, builds settings and filters, arms a timeout, takes a partial
 * wake lock for twice the timeout, starts the scanner and subscribes to Bluetooth state events.
 * Results go from the scan callback to the poster and to the manager's cache. Every end path calls
 * stopScanningQuiet, then releaseCPULock, and tells the listener with onStop or onError.
 */
package com.brirotro.sdk.common.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.PowerManager;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;
import com.brirotro.sdk.common.ble.BleRuntimeChecker;
import com.brirotro.sdk.common.ble.connect.event.BluetoothStateEvent;
import com.brirotro.sdk.common.ble.exception.BleCode;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ScanTask implements Handler.Callback {

    private final static int MSG_SCAN_TIMEOUT = 8216;
    private final static int MSG_SCAN_START = 8217;
    private final static int MSG_SCAN_STOP = 8224;

    public static final String TAG = "ScanTask";

    private final Context mContext;
    private Handler mHandler;
    private PowerManager powerManager;
    PowerManager.WakeLock wakeLock;

    /**
     * volatile because startScan and stopScanning read it on the caller's thread while the handler
     * thread writes it.
     */
    private volatile boolean mScanning = false;

    private ScanEventPoster poster;
    private ScanWrapper mWrapper;
    private BleScanManager bleScanManager;

    private ScanCallback mScanCallback;

    public ScanTask(Context context, Handler parent, ScanWrapper wrapper,BleScanManager scanManager) {
        mContext = context.getApplicationContext();
        // A Handler of its own on the shared looper, so removeCallbacksAndMessages(null) in
        // stopScanningQuiet clears only this task's messages.
        mHandler = new Handler(parent.getLooper(), this::handleMessage);
        mWrapper = wrapper;
        bleScanManager = scanManager;
        powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        poster = new ScanEventPoster();
        // A null listener is still stored, but the poster's null checks skip it.
        poster.registerCallback(wrapper.listener);
        mScanCallback = new ScanCallback() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (int i=0;i< results.size();i++){
                    poster.onScanResult(results.get(i));
                    //需要保存deviceAddress和达对应的ScanResult
                    scanManager.onDeviceScan(results.get(i));
                }

            }

            @Override
            public void onScanFailed(int errorCode) {
                // Stops and unregisters first, then reports the error, then drops the wake lock.
                stopScanningQuiet();
                poster.onError(errorCode, "scan error, reason = " + getScanErrorMsg(errorCode) + ", listener = " + System.identityHashCode(mWrapper.listener));
                releaseCPULock();
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // In the single-result path, results without a scan record are dropped.
                if (result.getScanRecord() != null) {
                    poster.onScanResult(result);
                    //需要保存deviceAddress和达对应的ScanResult
                    scanManager.onDeviceScan(result);
                }
            }
        };
    }

    /**
     * Unlisted codes keep the default and get the code appended, for example 7 becomes
     * "UNKNOWN(7)".
     */
    private String getScanErrorMsg(int errorCode) {
        String msg = "UNKNOWN";
        switch (errorCode) {
            case 1:
                msg = "ALREADY_STARTED";
                break;
            case 2:
                msg = "APPLICATION_REGISTRATION_FAILED";
                break;
            case 4:
                msg = "FEATURE_UNSUPPORTED";
                break;
            case 3:
                msg = "INTERNAL_ERROR";
                break;
            case 5:
                msg = "OUT_OF_HARDWARE_RESOURCES";
                break;
            case 6:
                msg = "SCANNING_TOO_FREQUENTLY";
                break;
            default:
                msg = msg + "(" + errorCode + ")";
                break;

        }
        return msg;
    }


    private void releaseCPULock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Unregisters from the EventBus before the mScanning check, so the subscription is dropped
     * even when no scan is running. Exceptions are logged, never thrown.
     */
    private void stopScanningQuiet() {
        try {
            EventBusHelper.unregister(this);
            if (!mScanning) {
                return;
            }
            // Drops any pending timeout, start or stop message for this task.
            mHandler.removeCallbacksAndMessages(null); // clear all task;
            BluetoothLeScannerCompat.getScanner().stopScan(mScanCallback);
            mScanning = false;
            // Removes this task from the manager's map, so the same listener gets a fresh task
            // next time.
            bleScanManager.onScanStop(mWrapper);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage(), new Object[0]);
        }
    }

    /**
     * Empty UUID strings become null, which leaves that match unset. Service data is applied only
     * when serviceDataUuid is given. A malformed UUID string makes ParcelUuid.fromString throw.
     */
    private ScanFilter toScanFilter(ScanOptions.Filter filter) {
        ScanFilter.Builder builder = new ScanFilter.Builder()
                .setDeviceName(filter.deviceName)
                .setDeviceAddress(filter.deviceAddress);

        builder.setServiceUuid(StringUtils.isEmpty(filter.serviceUuid) ? null : ParcelUuid.fromString(filter.serviceUuid),
                StringUtils.isEmpty(filter.serviceUuidMask) ? null : ParcelUuid.fromString(filter.serviceUuidMask));
        if (!StringUtils.isEmpty(filter.serviceDataUuid)) {
            builder.setServiceData(ParcelUuid.fromString(filter.serviceDataUuid), filter.serviceData, filter.serviceDataMask);
        }
        builder.setManufacturerData(filter.manufacturerId, filter.manufacturerData, filter.manufacturerDataMask);
        return builder.build();
    }

    public void destroy() {
        this.stopScanningQuiet();
        releaseCPULock();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SCAN_START:
                // A start message that arrives while already scanning is ignored.
                if (mScanning) {
                    break;
                }
                int errorCode = BleRuntimeChecker.checkBleRuntime(mContext);
                // A non-zero code means the check failed. The method returns before arming the
                // timeout or taking the wake lock.
                if (errorCode != 0) {
                    String errorMsg = "runtime checking not pass, code = " + errorCode + ", " + "listener = " + System.identityHashCode(mWrapper.listener);
                    poster.onError(errorCode, errorMsg);
                    if (mWrapper.options.getEnableLog()) {
                        LogUtils.e(errorMsg);
                    }
                    return false;
                }
                final BluetoothLeScannerCompat scan = BluetoothLeScannerCompat.getScanner();
                // The non-zero report delay makes the scanner deliver results in batches through
                // onBatchScanResults.
                ScanSettings settings = new ScanSettings.Builder()
                        .setLegacy(false)
                        .setScanMode(2)
                        .setReportDelay(20)
                        .setUseHardwareBatchingIfSupported(false).build();
                List<ScanFilter> filters = new ArrayList<>();
                ScanOptions.Filter[] scanFilters = mWrapper.options.getScanFilter();
                if (scanFilters != null) {
                    for (int i = 0; i < scanFilters.length; i++) {
                        ScanFilter scanFilter = toScanFilter(scanFilters[i]);
                        filters.add(scanFilter);
                    }
                } else {
                    // With no filters configured, one empty filter is used so every device
                    // matches.
                    ScanFilter scanFilter = new ScanFilter.Builder().build();
                    filters.add(scanFilter);
                }

                try {
                    long timeout = mWrapper.options.getScanTimeout();
                    // The timeout is armed before the scanner starts, so the catch block must
                    // remove it if starting fails.
                    mHandler.sendEmptyMessageDelayed(MSG_SCAN_TIMEOUT, timeout);
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyScan::" + System.currentTimeMillis());
                    // The lock lasts twice the timeout, for example 30000 ms for the 15000 ms
                    // default, so it expires by itself if it is never released.
                    wakeLock.acquire(timeout * 2);
                    // Stopping first clears any earlier registration of this callback before the
                    // new start.
                    scan.stopScan(mScanCallback);
                    scan.startScan(filters, settings, mScanCallback);
                    EventBusHelper.register(this);
                    mScanning = true;
                    poster.onStart();
                } catch (Exception e) {
                    if (mWrapper.options.getEnableLog()) {
                        LogUtils.e(true, true, TAG, e, "scan error, listener = " + System.identityHashCode(mWrapper.listener), new Object[0]);
                    }
                    mHandler.removeMessages(MSG_SCAN_TIMEOUT);
                    // Here mScanning is still false, so this call only unregisters from the
                    // EventBus. Error code 3001 is then reported.
                    stopScanningQuiet();
                    poster.onError(3001, "scan error: " + e.getMessage());
                    releaseCPULock();
                }
                break;
            // Timeout and an explicit stop are handled the same way, and the listener receives
            // onStop.
            case MSG_SCAN_TIMEOUT:
            case MSG_SCAN_STOP:
                stopScanningQuiet();
                poster.onStop();
                releaseCPULock();
                break;
        }
        return false;
    }

    @Subscribe
    public void onBluetoothStateChange(BluetoothStateEvent event) {
        // Only the STATE_OFF state stops the scan. Other state changes are ignored.
        if (event.state == BluetoothAdapter.STATE_OFF) {
            stopScanningQuiet();
            poster.onError(BleCode.BLUETOOTH_NOT_ENABLED, "bluetooth close");
            releaseCPULock();
        }
    }

    /**
     * Checked on the caller's thread while the start itself is queued. Two quick calls can both
     * get past this check, and the second message is then dropped at the mScanning check in
     * handleMessage.
     */
    public void startScan() {
        if (mScanning) {
            if (mWrapper.options.getEnableLog()) {
                LogUtils.i("scan is running, listener = " + System.identityHashCode(mWrapper.listener));
            }
            return;
        }
        mHandler.sendEmptyMessage(MSG_SCAN_START);
    }

    /**
     * A stop is sent only once scanning has begun. A start still waiting in the queue is not
     * cancelled by this call.
     */
    public void stopScanning() {
        if (!mScanning) {
            if (mWrapper.options.getEnableLog()) {
                LogUtils.i("scan is not running, listener = " + System.identityHashCode(mWrapper.listener));
            }
            return;
        }
        mHandler.sendEmptyMessage(MSG_SCAN_STOP);
    }

}
