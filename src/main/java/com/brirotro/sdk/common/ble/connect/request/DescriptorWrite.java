/*
 * Writes a value to a GATT descriptor in chunks, sending each chunk only after the previous one
 * has been acknowledged. The constructor splits the value once. process resolves the descriptor
 * and writes the chunk at offset. Each onDescriptorWrite checks that the echoed value equals the
 * chunk just sent before it advances offset and writes the next one. After the last chunk the
 * listener receives the whole original value, while a failed status, a mismatched echo or a
 * refused write ends the request through onError with code 3200.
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
import com.brirotro.sdk.common.utils.ArrayUtils;
import com.brirotro.sdk.common.utils.ByteUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DescriptorWrite extends BaseIORequest {

    /**
     * Target UUIDs, resolved against the GATT in process.
     */
    UUID service, character, descriptor;
    /**
     * The complete original value; this, not the last chunk, is what the listener receives.
     */
    byte[] value;
    /**
     * Chunks produced by ArrayUtils.spliceArrays with size 20; process falls back to the whole
     * value when this is null or empty.
     */
    List<byte[]> valueArray;
    /**
     * Index of the chunk currently in flight; it is advanced from the GATT callback, and volatile
     * makes the new value visible to other threads.
     */
    volatile int offset = 0;

    public DescriptorWrite(String mac,
                           IORequestOptions requestOptions,
                           DescriptorWriteListener callback,
                           UUID service, UUID character,
                           UUID descriptor, byte[] value) {
        super(mac, callback, requestOptions);
        this.service = service;
        this.character = character;
        this.descriptor = descriptor;
        this.value = value;
        this.valueArray = ArrayUtils.spliceArrays(value, 20);
    }

    @Override
    protected String getRequestName() {
        return "DescriptorWrite";
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        stopRequestTiming();
        if (requestOptions.isLoggable()) {
            BluetoothLog.v(String.format(Locale.US,
                    "onDescriptorWrite for %s: status = %d, service = 0x%s, character = 0x%s, descriptor = 0x%s",
                    getBluetoothDevice().getAddress(),
                    status,
                    descriptor.getCharacteristic().getService().getUuid(),
                    descriptor.getCharacteristic().getUuid(),
                    descriptor.getUuid()));
        }
        // The echoed value must equal the chunk at offset byte for byte, so a write whose echo
        // differs is reported as an error even if the status is success.
        if (status == BluetoothGatt.GATT_SUCCESS && Arrays.equals(valueArray.get(offset), descriptor.getValue())) {
            // write the next 20-byte chunk until the last one is acknowledged
            if (offset != valueArray.size() - 1) {
                // With three chunks, offsets 0 and 1 move on to the next chunk, and the
                // acknowledgement at offset 2 finishes the request.
                offset ++;
                // Timing restarts so that each chunk gets its own timeout window.
                startRequestTiming();
                doWriteValue(gatt, descriptor, valueArray.get(offset));
            } else {
                finishRequest();
                if (callback != null && callback instanceof DescriptorWriteListener) {
                    DescriptorWriteListener listener = (DescriptorWriteListener) callback;
                    listener.onComplete(descriptor, status, value);
                }
            }
        } else {
            onError(3200, "write descriptor exception");
        }
    }

    @Override
    public void process() {
        startRequestTiming();

        if (requestOptions.isLoggable()) {
            BluetoothLog.v(String.format(Locale.US,
                    "writeDescriptor for %s: service = 0x%s, character = 0x%s, descriptor = 0x%s, value = 0x%s",
                    getBluetoothDevice().getAddress(),
                    UUIDUtils.to32BitsString(service),
                    UUIDUtils.to32BitsString(character),
                    UUIDUtils.to32BitsString(descriptor),
                    ByteUtils.byteToString(value)));
        }

        BluetoothGattCharacteristic character = getCharacter(service, this.character);
        if (character == null) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "characteristic not exist!"));
            }
            onError(3200, "characteristic not exist!");
            return;
        }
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
        // offset is 0 on a fresh request, so the first chunk is written; later chunks are sent
        // from onDescriptorWrite.
        doWriteValue(bluetoothGatt, descriptor,
                valueArray == null || valueArray.isEmpty() ? value : valueArray.get(offset));
    }

    private void doWriteValue(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, byte[] value) {
        boolean result;
        // A null value is replaced with the empty byte array before setValue is called.
        if (value == null) {
            value = ByteUtils.EMPTY_BYTES;
        }
        descriptor.setValue(value);
        result = gatt.writeDescriptor(descriptor);
        // This runs both from process and from the callback path, so a refused chunk ends the
        // request in either case.
        if (!result) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "writeDescriptor failed"));
            }
            onError(3200, "writeDescriptor failed");
            return;
        }
    }

    /**
     * Called once, after the final chunk is acknowledged.
     */
    public interface DescriptorWriteListener extends RequestCallback {
        void onComplete(BluetoothGattDescriptor descriptor, int status, byte[] data);
    }
}
