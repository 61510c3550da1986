/*
 * Reads one GATT descriptor, located by its service, characteristic and descriptor UUIDs, as a
 * single timed request. process starts timing, resolves the characteristic and then the
 * descriptor, and calls readDescriptor. The result arrives in onDescriptorRead, which stops timing
 * and either finishes the request and hands the read bytes to the listener, or calls onError with
 * code 3200. A failed lookup or a refused read in process also ends in onError, and no read is
 * issued.
 */
package com.brirotro.sdk.common.ble.connect.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.brirotro.sdk.common.ble.UUIDUtils;
import com.brirotro.sdk.common.ble.connect.base.BaseIORequest;
import com.brirotro.sdk.common.ble.connect.base.IORequestOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallback;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;

import java.util.Locale;
import java.util.UUID;

public class DescriptorRead extends BaseIORequest {

    /**
     * Target UUIDs, fixed at construction; process resolves them against the connected GATT each
     * time it runs.
     */
    UUID service, character, descriptor;

    public DescriptorRead(String mac,
                          IORequestOptions requestOptions,
                          DescriptorReadListener callback,
                          UUID service, UUID character,
                          UUID descriptor) {
        super(mac, callback, requestOptions);
        this.service = service;
        this.character = character;
        this.descriptor = descriptor;
    }

    @Override
    protected String getRequestName() {
        return "DescriptorRead";
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Timing stops before the status is checked, so a failed read also ends the timeout
        // window.
        stopRequestTiming();

        if (requestOptions.isLoggable()) {
            // The UUIDs logged here come from the descriptor in the callback, not from the stored
            // fields.
            BluetoothLog.v(String.format(
                    Locale.US,
                    "onDescriptorRead for %s: status = %d, "
                            + "service = 0x%s, character = 0x%s, descriptor = 0x%s",
                    getBluetoothDevice().getAddress(),
                    status,
                    UUIDUtils.to32BitsString(descriptor.getCharacteristic().getService().getUuid()),
                    UUIDUtils.to32BitsString(descriptor.getCharacteristic().getUuid()),
                    UUIDUtils.to32BitsString(descriptor.getUuid())));
        }

        // Only GATT_SUCCESS finishes the request here; any other status is turned into a generic
        // 3200 error and the status value is not passed on.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            finishRequest();
            if (callback != null && callback instanceof DescriptorReadListener) {
                DescriptorReadListener listener = (DescriptorReadListener) callback;
                // The data is whatever the descriptor object holds when the callback runs.
                listener.onComplete(descriptor, status, descriptor.getValue());
            }
        } else {
            onError(3200, "onDescriptorRead exception");
        }
    }

    @Override
    public void process() {
        startRequestTiming();

        if (requestOptions.isLoggable()) {
            BluetoothLog.v(String.format(Locale.US,
                    "readDescriptor for %s: " +
                            "service = 0x%s, character = 0x%s, descriptor = 0x%s",
                    getBluetoothDevice().getAddress(),
                    UUIDUtils.to32BitsString(service),
                    UUIDUtils.to32BitsString(character),
                    UUIDUtils.to32BitsString(descriptor)));
        }

        // This local variable hides the UUID field of the same name, so the field must be reached
        // as this.character.
        BluetoothGattCharacteristic character = getCharacter(service, this.character);
        if (character == null) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "characteristic not exist!"));
            }
            onError(3200, "characteristic not exist!");
            return;
        }
        // The same hiding applies here: this.descriptor is the UUID and descriptor is the GATT
        // object.
        BluetoothGattDescriptor descriptor = character.getDescriptor(this.descriptor);
        if (descriptor == null) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "descriptor not exist"));
            }
            onError(3200, "descriptor not exist");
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
        // A false return means the read was not started, so the error is reported at once.
        boolean result = bluetoothGatt.readDescriptor(descriptor);
        if (!result) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "readDescriptor failed"));
            }
            onError(3200, "readDescriptor failed");
            return;
        }
    }

    /**
     * Called only on success, with the descriptor's value as data.
     */
    public interface DescriptorReadListener extends RequestCallback {
        void onComplete(BluetoothGattDescriptor descriptor, int status, byte[] data);
    }
}
