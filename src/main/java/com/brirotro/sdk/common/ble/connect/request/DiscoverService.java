/*
 * Runs GATT service discovery as a timed request whose timeout comes from BleConnectOptions.
 * process starts timing and calls discoverServices, and a false return is reported through onError
 * on the main handler rather than inline. The discovery result arrives in onServicesDiscovered,
 * which finishes the request and notifies the listener on success, or calls onError otherwise.
 */
package com.brirotro.sdk.common.ble.connect.request;

import android.bluetooth.BluetoothGatt;

import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.common.ble.connect.base.BaseIORequest;
import com.brirotro.sdk.common.ble.connect.base.IORequestOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallback;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;

import java.util.Locale;

public class DiscoverService extends BaseIORequest {

    public DiscoverService(String mac, IORequestOptions requestOptions,
                           DiscoverServiceListener callback) {
        super(mac, callback, requestOptions);
    }

    @Override
    protected String getRequestName() {
        return "DiscoverService";
    }

    @Override
    protected long getRequestTimeout() {
        // Reads whichever options are set when it is called; these are Builder defaults until
        // setOptions replaces them.
        return options.getServiceDiscoverTimeout();
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        stopRequestTiming();

        if (requestOptions.isLoggable()) {
            BluetoothLog.v(String.format(Locale.US,
                    "onServicesDiscovered for %s: status = %d",
                    getBluetoothDevice().getAddress(),
                    status));
        }
        // Only GATT_SUCCESS finishes the request; any other status is reported as a generic 3200
        // error without the status value.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            finishRequest();
            if (callback != null && callback instanceof DiscoverServiceListener) {
                DiscoverServiceListener listener = (DiscoverServiceListener) callback;
                listener.onComplete();
            }
        } else {
            onError(3200, "REQUEST_EXCEPTION");
        }
    }

    @Override
    public void process() {
        startRequestTiming();

        if (requestOptions.isLoggable()) {
            BluetoothLog.v(String.format(Locale.US, "discoverService for %s", mac));
        }

        BluetoothGatt bluetoothGatt = getBluetoothGatt();
        if (bluetoothGatt == null) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "discoverService but gatt is null!"));
            }
            onError(3200, "discoverService but gatt is null!");
            return;
        }
        // Declared final so the posted Runnable can read it.
        final boolean result = bluetoothGatt.discoverServices();

        // The failure check runs later on the main handler's thread, so onError is not called from
        // inside process; a true result does nothing here and waits for onServicesDiscovered.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!result) {
                    if (requestOptions.isLoggable()) {
                        BluetoothLog.e(String.format(Locale.US, "discoverServices failed"));
                    }
                    onError(3200, "discoverServices failed");
                }
            }
        });
    }

    public interface DiscoverServiceListener extends RequestCallback {
        void onComplete();
    }

    /**
     * Starts as a default-built options object, so getRequestTimeout never reads null unless
     * setOptions is given null.
     */
    private BleConnectOptions options = new BleConnectOptions.Builder().build();

    public void setOptions(BleConnectOptions options) {
        this.options = options;
    }
}
