/*
 * Runs one BLE scan at a time through the adapter that Registry holds, and reports each named
 * device once per scan to every registered ScanListener. startScan clears the seen-device map,
 * sets a ten-second timeout on the main looper and starts the LE scan. Either stopScan or that
 * timeout ends the scan, and listeners get onScanFinished or onScanTimeout accordingly. Each
 * result is tagged with a device type, found by matching its advertised service UUIDs and its name
 * against the filters added through addDeviceFilter. The scanning flag is read and written only
 * inside synchronized methods.
 */
package ble.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import bluetooth.ScanListener;

import com.ellelor.communication.base.ble.ScanRecord;
import com.ellelor.communication.utils.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Analytics {

    private boolean scanning;
    /**
     * Listeners are only ever added, never removed, so a listener passed to startScan also
     * receives the results, finish and timeout events of later scans; HashSet ignores a second add
     * of the same object.
     */
    private final Set<ScanListener> scanCallbacks = new HashSet<>();


    /**
     * Maps address to name for devices already reported in the current scan; startScan clears it.
     */
    private final Map<String, String> deviceNames = new ConcurrentHashMap<>();
    /**
     * Keyed by the mac given to addDeviceFilter, so a second filter with the same key replaces the
     * first.
     */
    private final Map<String, DeviceFilter> deviceFilters = new ConcurrentHashMap<>();

    /**
     * Held in a field so that stopLeScan is given the same callback object that startLeScan
     * registered.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = this::onLeScanResult;


    /**
     * Timeout path posted by startScan. It clears the flag and stops the scan without touching the
     * handler, then reports onScanTimeout rather than onScanFinished.
     */
    private synchronized void stopScanning() {
        scanning = false;

        BluetoothAdapter bluetoothAdapter = Registry.getInstance().getBluetoothAdapter();
        bluetoothAdapter.stopLeScan(leScanCallback);
        notifyScanTimeout();
    }

    private void onLeScanResult(final BluetoothDevice bluetoothDevice, final int rssi, final byte[] scanRecord) {
        // Devices without a name are skipped, and a named device is reported only the first time
        // its address is seen in a scan.
        if (deviceNames.get(bluetoothDevice.getAddress()) == null && bluetoothDevice.getName() != null) {
            Log.i("mLeScanCallback", bluetoothDevice.getAddress() + " - " + bluetoothDevice.getName() + " " + rssi);
            deviceNames.put(bluetoothDevice.getAddress(), bluetoothDevice.getName());
            String mac = matchDeviceName(bluetoothDevice, scanRecord);
            // The address is passed on without colons; the device type is the empty string when no
            // filter matches.
            notifyScanResult(formatMac(bluetoothDevice.getAddress()), mac, rssi, scanRecord);
        }
    }

    private void notifyScanResult(String address, String deviceType, int rssi, byte[] scanRecord) {
        for (ScanListener scanCallback : scanCallbacks) {
            scanCallback.onLeScan(address, deviceType, rssi, scanRecord);
        }

    }

    private void notifyScanFinished() {
        for (ScanListener scanCallback : scanCallbacks) {
            scanCallback.onScanFinished();
        }
    }

    private void notifyScanTimeout() {
        for (ScanListener scanCallback : scanCallbacks) {
            scanCallback.onScanTimeout();
        }
    }


    private static class InstanceHolder {
        private static final Analytics INSTANCE = new Analytics();
    }

    /**
     * Lazy holder idiom: the instance is created on the first call, and class initialisation makes
     * that thread-safe.
     */
    public static Analytics getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public void addScanCallback(ScanListener callback) {
        scanCallbacks.add(callback);
    }


    public void addDeviceFilter(String mac, String pre, String[] serviceUuids) {
        DeviceFilter filter = new DeviceFilter(mac, pre, serviceUuids);
        deviceFilters.put(mac, filter);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A 17-character colon-separated address becomes the 12-character form that Registry.connect
     * requires; null or empty input gives "".
     */
    public String formatMac(String mac) {
        if (mac == null || TextUtils.isEmpty(mac))
            return "";
        return mac.replace(":", "");
    }

    /**
     * Joins the advertised service UUIDs into one space-separated string. It returns the device
     * type of the first filter that has a UUID occurring in that string and whose name prefix
     * occurs in the device name. The filter map's iteration order is unspecified, so when filters
     * overlap any of them may win. A record with no service UUIDs gives "".
     */
    public String matchDeviceName(BluetoothDevice device, byte[] scanRecord) {
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        record.getManufacturerSpecificData();
        List<ParcelUuid> serviceUuids = record.getServiceUuids();
        if (serviceUuids != null && serviceUuids.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (ParcelUuid serviceUuid : serviceUuids) {
                sb.append(" ").append(serviceUuid.toString());
            }

            for (Map.Entry<String, DeviceFilter> entry : deviceFilters.entrySet()) {
                DeviceFilter filter = entry.getValue();
                for (String uuid : filter.getServiceUuids()) {
                    // Substring test against the lowercase form that ParcelUuid.toString produces,
                    // so a filter UUID must be lowercase to match.
                    if (sb.toString().contains(uuid)) {
                        if (device.getName().contains(filter.getNamePrefix())) {
                            return filter.getDeviceType();
                        }
                    }
                }
            }
        }
        return "";
    }

    public synchronized void startScan(UUID[] serviceUuids, ScanListener callback) {
        // A call made while a scan runs is ignored entirely, including its callback, which is then
        // not added.
        if (!scanning) {
            // Cleared before the scan starts so that devices reported in an earlier scan are
            // reported again.
            deviceNames.clear();
            // The delay is in milliseconds: the scan stops itself after ten seconds unless
            // stopScan runs first.
            handler.postDelayed(this::stopScanning, 10000);
            scanning = true;
            addScanCallback(callback);
            BluetoothAdapter bluetoothAdapter = Registry.getInstance().getBluetoothAdapter();
            bluetoothAdapter.startLeScan(serviceUuids, leScanCallback);
        }
    }

    public synchronized void stopScan() {
        if (scanning) {
            scanning = false;
            // A null token removes every pending message, which cancels the timeout so that only
            // onScanFinished fires.
            handler.removeCallbacksAndMessages(null);
            BluetoothAdapter bluetoothAdapter = Registry.getInstance().getBluetoothAdapter();
            bluetoothAdapter.stopLeScan(leScanCallback);
            notifyScanFinished();
        }
    }

}
