/*
 * Process-wide singleton that keeps one ScanTask per listener and caches the latest ScanResult for
 * each device address. All tasks handle their messages on one background HandlerThread created
 * here. A task feeds results back through onDeviceScan and drops itself from the map through
 * onScanStop. A receiver for classic discovery broadcasts is also registered here, and it only
 * logs what it receives. destroy undoes all of this and clears INSTANCE, so the next getInstance
 * builds a fresh manager.
 */
package com.brirotro.sdk.common.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.brirotro.sdk.common.ble.exception.BleCode;
import com.brirotro.sdk.common.utils.GPSUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class BleScanManager implements IScanOperation {

    public static final String TAG = "BleScanManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BleScanManager INSTANCE = null;

    private Context mContext;
    private ConcurrentHashMap<Integer, ScanTask> scanTaskMap;
    /**
     * Keyed by MAC address. A newer result for the same device replaces the older one, and entries
     * are removed only by destroy.
     */
    private ConcurrentHashMap<String, ScanResult> scanResultMap;

    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Only writes log lines for found devices and for the end of discovery. Nothing it receives
     * reaches scanResultMap.
     */
    private BroadcastReceiver mDiscoveryReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    LogUtils.d("AccessoryController", "ACL Device Found: "
                            + device.getAddress() + ", "
                            + device.getName(), new Object[0]);
                }
            }

            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                LogUtils.d("AccessoryController", "ACL ACTION_DISCOVERY_FINISHED.", new Object[0]);
            }
        }
    };

    private BleScanManager(Context mContext) {
        // Uses the application context so the singleton never holds an Activity. The receiver
        // registered on this context is unregistered in destroy.
        this.mContext = mContext.getApplicationContext();
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        scanTaskMap = new ConcurrentHashMap<>();
        scanResultMap = new ConcurrentHashMap<>();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.mContext.registerReceiver(mDiscoveryReceiver, intentFilter);
    }

    /**
     * The context matters only on first creation. Later calls ignore it.
     */
    public static BleScanManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (BleScanManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BleScanManager(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Uses identity rather than equals, so the same listener object always maps to the same task.
     * A null listener gets key 0.
     */
    private static int getScanTaskMapKey(BleScanListener listener) {
        return System.identityHashCode(listener);
    }

    /**
     * Order: unregister the receiver, destroy every task, clear the cached results, then let the
     * thread finish the messages already queued before quitting. Each task removes itself through
     * onScanStop during the loop, which ConcurrentHashMap iteration tolerates.
     */
    public void destroy() {
        mContext.unregisterReceiver(mDiscoveryReceiver);
        ConcurrentHashMap<Integer, ScanTask> taskMap = scanTaskMap;
        Collection<ScanTask> scanTasks = taskMap.values();
        for (ScanTask task : scanTasks) {
            task.destroy();
        }
        scanResultMap.clear();
        mHandlerThread.quitSafely();
        INSTANCE = null;
    }

    public ScanResult getScanResult(String deviceAddress) {
        return scanResultMap.get(deviceAddress);
    }

    public void onDeviceScan(ScanResult result) {
        String deviceAddress = result.getDevice().getAddress();
        scanResultMap.put(deviceAddress, result);
    }

    public void onScanStop(ScanWrapper scanWrapper) {
        ConcurrentHashMap<Integer, ScanTask> taskMap = scanTaskMap;
        // Once this entry is removed, a later startScan with the same listener builds a new task.
        taskMap.remove(getScanTaskMapKey(scanWrapper.listener));
    }

    @Override
    public void startScan(ScanOptions options, BleScanListener listener) {
        // Runs only below Android 12. The listener is called directly, not through a poster, and
        // the method then goes on to look up or create the task below.
        if (!GPSUtils.isLocationEnabled(mContext) && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (null != listener) {
                listener.onStart();
                listener.onError(BleCode.LOCATION_NOT_ENABLED, "location not enable");
            }
            if (options.getEnableLog()) {
                LogUtils.e(TAG, "gps not enable", new Object[0]);
            }
        }
        ConcurrentHashMap<Integer, ScanTask> taskMap = scanTaskMap;
        // A task that already exists is reused with the options from its first call. Options
        // passed now are not applied to it.
        ScanTask task = taskMap.get(getScanTaskMapKey(listener));
        if (task == null) {
            ScanWrapper wrapper = new ScanWrapper();
            wrapper.options = options;
            wrapper.listener = listener;
            task = new ScanTask(mContext, mHandler, wrapper, this);
            ConcurrentHashMap<Integer, ScanTask> taskMap1 = scanTaskMap;
            taskMap1.put(getScanTaskMapKey(listener), task);
        }
        // The task ignores this call if it is already scanning.
        task.startScan();
    }

    @Override
    public void stopScanning(BleScanListener listener) {
        ConcurrentHashMap<Integer, ScanTask> taskMap = scanTaskMap;
        // The entry is removed here before stopping. When the task later calls onScanStop, that
        // second remove finds nothing.
        ScanTask task = taskMap.remove(getScanTaskMapKey(listener));
        if (task != null) {
            task.stopScanning();
        }
    }

}
