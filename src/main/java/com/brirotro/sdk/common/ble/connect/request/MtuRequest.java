/*
 * Asks the connected device for a new ATT MTU and reports the negotiated value. process starts
 * timing and calls requestMtu. onMtuChanged stops timing, finishes the request and passes the MTU
 * and status to the listener without checking the status.
 */
package com.brirotro.sdk.common.ble.connect.request;

import android.bluetooth.BluetoothGatt;

import com.brirotro.sdk.common.ble.connect.base.BaseIORequest;
import com.brirotro.sdk.common.ble.connect.base.IORequestOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallback;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;

import java.util.Locale;

public class MtuRequest extends BaseIORequest {

    /**
     * The requested MTU; the mtu argument of onMtuChanged is the value that was actually
     * negotiated and may differ.
     */
    int mtu;

    public MtuRequest(String mac, IORequestOptions requestOptions,
                      MtuListener callback, int mtu) {
        super(mac, callback, requestOptions);
        this.mtu = mtu;
    }

    @Override
    protected String getRequestName() {
        return "MtuRequest";
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        stopRequestTiming();

        if (requestOptions.isLoggable()) {
            BluetoothLog.v(String.format(Locale.US,
                    "onMtuChanged for %s, mtu = %d, status = %d",
                    getBluetoothDevice().getAddress(),
                    mtu,
                    status));
        }

        // The request finishes whatever the status, so a failed negotiation reaches onComplete
        // rather than onError.
        finishRequest();
        if (callback != null && callback instanceof MtuListener) {
            MtuListener listener = (MtuListener) callback;
            listener.onComplete(mtu, status);
        }
    }

    @Override
    public void process() {
        startRequestTiming();

        if (requestOptions.isLoggable()) {
            BluetoothLog.v(String.format(Locale.US, "requestMtu for %s, mtu = %d", mac, mtu));
        }

        BluetoothGatt bluetoothGatt = getBluetoothGatt();
        if (bluetoothGatt == null) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "ble gatt null"));
            }
            onError(3200, "ble gatt null");
            return;
        }
        // A false return means no onMtuChanged will follow, so the request ends through onError.
        boolean result = bluetoothGatt.requestMtu(mtu);
        if (!result) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "requestMtu failed"));
            }
            onError(3200, "requestMtu failed");
        }
    }

    /**
     * The listener must check status itself, because non-success statuses also arrive here.
     */
    public interface MtuListener extends RequestCallback {
        void onComplete(int mtu, int status);
    }
}
