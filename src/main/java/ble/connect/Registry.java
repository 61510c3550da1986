/*
 * Process-wide entry point for the BLE layer. init stores the Application and the default adapter,
 * connect validates its input and starts a new Params connection, and disconnect finds a Params by
 * its 12-character mac. Params objects add themselves to the device map once their services are
 * discovered, and scanning is delegated to Analytics.
 */
package ble.connect;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import bluetooth.ConnectionListener;
import bluetooth.ScanListener;

import com.ellelor.communication.base.auth.SDKAuthPermissions;
import com.ellelor.communication.cloud.auth.LicenseConfig;
import com.ellelor.communication.utils.Log;

import app.mac.MacAddressFormatter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Registry {
    private final String tag = Registry.class.getSimpleName();


    public static Registry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Replaces any earlier entry for the same mac; the map exists only after init.
     */
    public synchronized void addDevice(String mac, Params bleDevice) {
        if (bleDevice == null)
            throw new IllegalArgumentException("BleDevice must be not Null!");
        devices.put(mac, bleDevice);
    }

    /**
     * Any running scan is stopped first. The address must be exactly 12 characters with no
     * separators, as Analytics.formatMac produces; each failed check reports onConnectFail and
     * returns.
     */
    public void connect(Context context, String address, String deviceType, ConnectionListener connectCallback) {


        Analytics.getInstance().stopScan();

        if (TextUtils.isEmpty(address) || address.length() != 12) {
            connectCallback.onConnectFail(address, deviceType);
            Log.e(tag, "mac is null or must be 12 character!");
            return;
        }

        if (connectCallback == null) {
            Log.e(tag, "BleConnectCallback must not be Null!");
            return;
        }

        if (bluetoothAdapter == null) {
            connectCallback.onConnectFail(address, deviceType);
            Log.e(tag, "BleManager must be initial!");
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            connectCallback.onConnectFail(address, deviceType);
            Log.e(tag, "Bluetooth is disable!");
            return;
        }
        boolean ret = true;
        // With license checking off every request proceeds; otherwise the device type must be
        // authenticated for the given context.
        if (LicenseConfig.licenseCheckEnabled) {
            ret = SDKAuthPermissions.isAuthenticated(context, deviceType);
        }
        if (ret) {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(MacAddressFormatter.format(address));
            Params params = new Params();
            // A new Params is created for each call and opens its GATT connection with the stored
            // Application, not with the context that was passed in.
            params.connect(application, address, deviceType, device, connectCallback);
        } else {
            connectCallback.onConnectFail(address, deviceType);
            Log.e(tag, "Need iHealth license!");

        }


    }

    //disconnect
    public synchronized void disconnect(String mac) {
        // Same 12-character rule as connect; an unknown mac is only logged.
        if (mac == null || mac.length() != 12)
            throw new IllegalArgumentException("Mac must be not Null!");
        Params bleDevice = devices.get(mac);
        if (bleDevice != null) {
            bleDevice.disconnect();
        } else {
            Log.e(tag, "Device is null");
        }
    }

    private Map<String, Params> devices;
    private BluetoothAdapter bluetoothAdapter;

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    private Application application;

    /**
     * Must run before connect, addDevice or any scan, since the adapter and device map are created
     * only here; calling it again discards the map of known devices.
     */
    public void init(Application application) {
        this.application = application;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        devices = new HashMap<>();
    }


    public synchronized void removeDevice(String mac) {
        devices.remove(mac);
    }

    public void startScan(String[] macs, ScanListener scanListener) {
        // Each entry is parsed with UUID.fromString, which throws IllegalArgumentException on a
        // malformed string.
        UUID[] uuids = new UUID[macs.length];
        for (int i = 0; i < macs.length; i++) {
            uuids[i] = UUID.fromString(macs[i]);
        }

        Analytics.getInstance().startScan(uuids, scanListener);
    }

    public void stopScan() {
        Analytics.getInstance().stopScan();
    }

    private static class InstanceHolder {
        private final static Registry INSTANCE = new Registry();
    }
}
