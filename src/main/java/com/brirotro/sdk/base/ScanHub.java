/*
 * One process-wide ScanHub routes Bluetooth scans for many listeners, wrapping each listener in a
 * VitalScanWrapper and passing that wrapper to BleManager. The wrapper's start callback records a
 * LastScan in lastScanMap, and its stop callback moves that record into mLastScans, a list of
 * recent completed scans that startScan checks before it begins a new scan. Error and stop
 * callbacks drop the wrapper from scanWrapperMap, so a later startScan builds a fresh one. Devices
 * found by any wrapper arrive through the event bus and are cached by id for lookup.
 */
package com.brirotro.sdk.base;

import android.os.SystemClock;

import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.ble.BluetoothScanListener;
import com.brirotro.sdk.common.ble.scan.ScanOptions;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScanHub {
    /**
     * Keyed by System.identityHashCode of the listener, so repeated startScan calls with the same
     * listener object reuse one wrapper.
     */
    private ConcurrentHashMap<Integer, VitalScanWrapper> scanWrapperMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the System.nanoTime value captured in the wrapper's onStart, so onStop and onError
     * can find their own record.
     */
    private ConcurrentHashMap<Long, LastScan> lastScanMap = new ConcurrentHashMap<>();
    /**
     * Holds the latest Device per id from every wrapper; entries are overwritten on rediscovery
     * and are not removed in this class.
     */
    private ConcurrentHashMap<String, Device> scanDeviceMap = new ConcurrentHashMap<>();

    /**
     * Completed scans, oldest first; onStop evicts the head before appending, so the list never
     * grows past DEFAULT_SCAN_QUOTA_COUNT.
     */
    private List<LastScan> mLastScans = new CopyOnWriteArrayList<>();

    /**
     * Together with the count below, five scans that began within 30,000 ms block a new scan.
     */
    private static final int DEFAULT_SCAN_QUOTA_WINDOW_MILLIS = 30_000;
    private static final int DEFAULT_SCAN_QUOTA_COUNT = 5;

    /**
     * 30 * 60 * 1,000 = 1,800,000 ms, or thirty minutes.
     */
    private static final int DEFAULT_SCAN_TIMEOUT_MILLIS = 30 * 60 * 1_000;

    // default to be 6 seconds
    private static final int DEFAULT_SCAN_UPGRADE_DURATION_MILLIS = 6_000;

    /**
     * startTime comes from elapsedRealtime, which keeps counting through deep sleep, so the quota
     * window holds across sleep.
     */
    static class LastScan {
        long startTime;
        long duration;
        long nanoId;
    }

    /**
     * The holder class is initialized on the first call, which creates the single instance and its
     * event bus registration.
     */
    public static final ScanHub getInstance() {
        return SingletonHolder.getSingleton();
    }

    private static class SingletonHolder {
        private SingletonHolder() {}

        private static final ScanHub INSTANCE = new ScanHub();

        static ScanHub getSingleton() {
            return INSTANCE;
        }
    }

    /**
     * With five entries, if the oldest started at 100,000 ms and now is 120,000 ms, then 20,000 <
     * 30,000 and the scan is refused; the catch covers the list changing between the size check
     * and get(0).
     */
    synchronized boolean isScanningTooFrequently() {

        if (mLastScans.size() < DEFAULT_SCAN_QUOTA_COUNT) {
            return false;
        }

        try {
            LastScan last = mLastScans.get(0);
            return SystemClock.elapsedRealtime() - last.startTime < DEFAULT_SCAN_QUOTA_WINDOW_MILLIS;
        } catch (Throwable ignore) {
            LogUtils.e(ignore);
        }

        return false;
    }

    /**
     * Returns null for ids that no wrapper has reported since the hub was created.
     */
    public Device lookup(String deviceId) {
        return scanDeviceMap.get(deviceId);
    }

    /**
     * Receives the event that VitalScanWrapper.onScanResult posts for each newly found device, so
     * lookup works across all listeners.
     */
    @Subscribe
    public void onWrapperResultEvent(VitalScanWrapper.WrapperResultEvent e) {
        scanDeviceMap.put(e.device.getId(), e.device);
    }

    public void startScan(ScanOptions options, BluetoothScanListener listener) {

        // The quota check runs before any wrapper is created, so a refused call leaves no state
        // behind.
        if (isScanningTooFrequently()) {
            listener.onError(3003, "scan too frequency, please try again later!");
            return;
        }

        final int key = System.identityHashCode(listener);
        VitalScanWrapper scanWrapper = this.scanWrapperMap.get(key);
        if (scanWrapper == null) {
            // The anonymous subclass adds the hub's bookkeeping on top of the wrapper's forwarding
            // to the listener.
            scanWrapper = new VitalScanWrapper(options, listener) {
                long nanoId;

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    lastScanMap.remove(nanoId);
                    ScanHub.this.scanWrapperMap.remove(key);
                }

                @Override
                public void onScanResult(ScanResult result) {
                    super.onScanResult(result);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // The start time in nanoseconds links this wrapper's LastScan in lastScanMap
                    // to its later onStop or onError.
                    nanoId = System.nanoTime();
                    LastScan lastScan = new LastScan();
                    lastScan.nanoId = nanoId;
                    lastScan.startTime = SystemClock.elapsedRealtime();
                    lastScan.duration = options.getScanTimeout();
                    lastScanMap.put(lastScan.nanoId, lastScan);
                }

                @Override
                public void onStop() {
                    super.onStop();
                    // Evicting the head before the append keeps at most five records and drops the
                    // evicted one from lastScanMap too.
                    if (mLastScans.size() >= DEFAULT_SCAN_QUOTA_COUNT) {
                        LastScan ls = mLastScans.remove(0);
                        lastScanMap.remove(ls.nanoId);
                    }
                    mLastScans.add(lastScanMap.get(nanoId));
                    // Removing the key lets the next startScan with this listener build a new
                    // wrapper and a new LastScan.
                    scanWrapperMap.remove(key);
                }
            };
            this.scanWrapperMap.put(key, scanWrapper);
        }
        // A reused wrapper keeps the options it was created with, while BleManager receives the
        // options passed to this call.
        BleManager.getInstance().startScan(options, scanWrapper);
    }

    public void stopScan(BluetoothScanListener scanListener) {
        // stop all scans if listener is null
        if (scanListener == null) {
            // ConcurrentHashMap iteration tolerates the removal inside the loop.
            for (Map.Entry<Integer, VitalScanWrapper> entry: scanWrapperMap.entrySet()) {
                BleManager.getInstance().stopScan(entry.getValue());
                scanWrapperMap.remove(entry.getKey());
            }
            return;
        }
        Integer key = System.identityHashCode(scanListener);
        VitalScanWrapper scanWrapper = this.scanWrapperMap.get(key);
        if (scanWrapper == null) {
            // Code 3002 reports a stop for a listener that has no wrapper, as opposed to 3003 for
            // a start refused by the quota.
            scanListener.onError(3002, "scanning with the listener not started");
            return;
        }
        // The wrapper's own onStop also removes this key; a second removal does nothing.
        scanWrapper = this.scanWrapperMap.remove(key);
        BleManager.getInstance().stopScan(scanWrapper);
    }

    /**
     * Registering here subscribes the single instance to WrapperResultEvent before any scan can
     * post one.
     */
    private ScanHub() {
        EventBusHelper.getDefault().register(this);
    }
}
