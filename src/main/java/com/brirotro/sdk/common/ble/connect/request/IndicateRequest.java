/*
 * Turns indications for one characteristic on or off. process checks that the characteristic
 * exists and supports indication, and changes local delivery with setCharacteristicNotification.
 * It then writes the client characteristic configuration descriptor, and the request completes
 * only when onDescriptorWrite reports the outcome of that write. Any failed step up to and
 * including the write call ends the request through onError with code 3200, and the later steps
 * are skipped.
 */
package com.brirotro.sdk.common.ble.connect.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.brirotro.sdk.common.ble.BleConstants;
import com.brirotro.sdk.common.ble.UUIDUtils;
import com.brirotro.sdk.common.ble.connect.base.BaseIORequest;
import com.brirotro.sdk.common.ble.connect.base.IORequestOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallback;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import com.brirotro.sdk.common.ble.utils.BluetoothUtils;

import java.util.Locale;
import java.util.UUID;

public class IndicateRequest extends BaseIORequest{
    /**
     * Target UUIDs plus the requested on or off state, fixed at construction.
     */
    UUID service, character;
    boolean enable;
    public IndicateRequest(String mac,
                           IORequestOptions requestOptions,
                           IndicateListener callback,
                           UUID service,
                           UUID character,
                           boolean enable) {
        super(mac, callback, requestOptions);
        this.service = service;
        this.character = character;
        this.enable = enable;
    }

    @Override
    protected String getRequestName() {
        return "IndicateRequest";
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        stopRequestTiming();
        // Only the status decides the outcome; the descriptor argument is not inspected.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            finishRequest();
            if (callback != null && callback instanceof IndicateListener) {
                IndicateListener listener = (IndicateListener)callback;
                // onComplete carries no data, so the caller must remember which state it asked
                // for.
                listener.onComplete();
            }
        } else {
            onError(3200, "set indicate failed");
        }
    }

    @Override
    public void process() {
        startRequestTiming();
        if (requestOptions.isLoggable()) {
            BluetoothLog.v(String.format(
                    Locale.US,
                    "setCharacteristicIndication for %s, service = 0x%s, character = 0x%s, enable = %b",
                    mac,
                    UUIDUtils.to32BitsString(service),
                    UUIDUtils.to32BitsString(character),
                    enable));
        }
        BluetoothGattCharacteristic characteristic = getCharacter(service, character);
        if (characteristic == null) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "characteristic not exist!"));
            }
            onError(3200, "characteristic not exist!");
            return;
        }
        // Characteristics without the indicate property are rejected before any GATT state is
        // changed.
        if (!BluetoothUtils.isCharacteristicIndicatable(characteristic)) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "characteristic not indicatable!"));
            }
            onError(3200, "characteristic not indicatable!");
            return;
        }
        BluetoothGatt bluetoothGatt = getBluetoothGatt();
        if (bluetoothGatt == null) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "ble gatt null"));
            }
            onError(3200, "ble gatt null");
            return;
        }
        // Local notification routing is changed before the descriptor write is attempted.
        if (!bluetoothGatt.setCharacteristicNotification(characteristic, enable)) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "setCharacteristicIndication failed"));
            }
            onError(3200, "setCharacteristicIndication failed");
            return;
        }
        // operate descriptor
        BluetoothGattDescriptor characterDescriptor = characteristic.getDescriptor(BleConstants.CLIENT_CHARACTERISTIC_CONFIG);
        if (characterDescriptor == null) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "getDescriptor for indicate null!"));
            }
            onError(3200, "getDescriptor for indicate null!");
            return;
        }
        // Enabling writes ENABLE_INDICATION_VALUE; disabling writes DISABLE_NOTIFICATION_VALUE,
        // which clears both the notification and indication bits.
        if (!characterDescriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "setValue for indicate descriptor failed!"));
            }
            onError(3200, "setValue for indicate descriptor failed!");
            return;
        }
        // A false return means the write was never started, so no onDescriptorWrite will follow
        // and the error is raised here.
        if (!bluetoothGatt.writeDescriptor(characterDescriptor)) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "writeDescriptor for indicate failed"));
            }
            onError(3200, "writeDescriptor for indicate failed");
            return;
        }
    }

    /**
     * Called once, after the configuration descriptor write succeeds.
     */
    public interface IndicateListener extends RequestCallback {
        void onComplete();
    }
}
