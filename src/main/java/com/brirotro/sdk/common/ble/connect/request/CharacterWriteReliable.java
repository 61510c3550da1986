/*
 * Writes one characteristic inside a GATT reliable-write transaction, which runs in two callback
 * phases. process checks the characteristic, its write-with-response property and the
 * BluetoothGatt. It then sets the value, begins the transaction and issues the write.
 * onCharacteristicWrite compares the value the device echoes back with value, then either executes
 * the transaction or aborts it. onReliableWriteCompleted then stops timing and, on success,
 * finishes the request and calls CharacterWriteReliableListener. Local check failures report 3200;
 * callback failures report 3208.
 */
package com.brirotro.sdk.common.ble.connect.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.brirotro.sdk.common.ble.UUIDUtils;
import com.brirotro.sdk.common.ble.connect.base.BaseIORequest;
import com.brirotro.sdk.common.ble.connect.base.IORequestOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallback;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import com.brirotro.sdk.common.ble.utils.BluetoothUtils;
import com.brirotro.sdk.common.utils.ByteUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public class CharacterWriteReliable extends BaseIORequest {
    
    UUID service;
    UUID character;
    byte[] value;
    /**
     * Null until the first callback stores the characteristic it receives; the completion callback
     * passes that stored object to onComplete.
     */
    private BluetoothGattCharacteristic characteristic;
    
    
    public CharacterWriteReliable(String tag, CharacterWriteReliableListener callback, UUID serviceUUID, UUID characterUUID, byte[] value) {
        this(tag, null, callback, serviceUUID, characterUUID, value);
    }
    
    public CharacterWriteReliable(String tag, IORequestOptions requestOptions, CharacterWriteReliableListener callback, UUID serviceUUID, UUID characterUUID, byte[] value) {
        super(tag, callback, requestOptions);
        
        this.service = serviceUUID;
        this.character = characterUUID;
        this.value = value;
    }
    
    @Override
    protected String getRequestName() {
        // Returns the same name string as CharacterWrite.
        return "CharacterWrite";
    }
    
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Timing keeps running through this phase and stops only in onReliableWriteCompleted, so
        // it covers the whole transaction.
        this.characteristic = characteristic;
        if (requestOptions.isLoggable()) {
            BluetoothLog.v(String.format(Locale.US, "onCharacteristicWriteReliable for %s: status = %d, " +
                            "service = 0x%s, character = 0x%s, value = %s",
                    getBluetoothDevice().getAddress(),
                    status,
                    UUIDUtils.to32BitsString(characteristic.getService().getUuid()),
                    UUIDUtils.to32BitsString(characteristic.getUuid()),
                    ByteUtils.byteToString(characteristic.getValue())));
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] data = characteristic.getValue();
            // The whole value goes out in one write, so the echo must match it entirely.
            // executeReliableWrite commits the queued write, and its result arrives in
            // onReliableWriteCompleted.
            boolean isEqual = Arrays.equals(value, data);
            if (isEqual) {
                gatt.executeReliableWrite();
            } else {
                // Aborting drops the queued write, so the transaction does not stay open after the
                // error is reported.
                gatt.abortReliableWrite();
                onError(3208, "onCharacteristicWriteReliable exception, status = " + status);
            }
        } else {
            gatt.abortReliableWrite();
            onError(3208, "onCharacteristicWriteReliable exception, status = " + status);
        }
    }
    
    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        stopRequestTiming();
        if (requestOptions.isLoggable()) {
            // The log uses the stored service, character and value fields because this callback
            // receives only the gatt and a status.
            BluetoothLog.v(String.format(Locale.US, "onCharacteristicReliableWriteComplete for %s: status = %d, " +
                            "service = 0x%s, character = 0x%s, value = %s",
                    getBluetoothDevice().getAddress(),
                    status,
                    UUIDUtils.to32BitsString(service),
                    UUIDUtils.to32BitsString(character),
                    ByteUtils.byteToString(value)));
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // finishRequest runs before onComplete, and the status handed on here is always
            // GATT_SUCCESS.
            finishRequest();
            if (callback != null && callback instanceof CharacterWriteReliableListener) {
                ((CharacterWriteReliableListener) callback).onComplete(characteristic, status, value);
            }
        } else {
            onError(3208, "on characteristic write exception, status = " + status);
        }
    }
    
    @Override
    public void process() {
        startRequestTiming();
        if (requestOptions.isLoggable()) {
            BluetoothLog.v(String.format(Locale.US, "writeCharacteristicReliable for %s: service = 0x%s, " +
                            "character = 0x%s, value = 0x%s",
                    getBluetoothDevice().getAddress(),
                    UUIDUtils.to32BitsString(service),
                    UUIDUtils.to32BitsString(character),
                    ByteUtils.byteToString(value)));
        }
        
        BluetoothGattCharacteristic gattCharacteristic = getCharacter(service, character);
        if (gattCharacteristic == null) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "characteristic not exist!"));
            }
            onError(3200, "characteristic not exist!");
            return;
        }
        
        // Unlike CharacterWrite, only the write-with-response property is accepted, because a
        // reliable write relies on the device echoing each written value back.
        if (!BluetoothUtils.isCharacteristicWritable(gattCharacteristic)) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "characteristic not writable!"));
            }
            onError(3200, "characteristic not writable!");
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
        
        // Order matters here. The value is set first, beginReliableWrite then opens the
        // transaction, and only after that is the write issued, so it is queued inside the
        // transaction. A null value is written as EMPTY_BYTES.
        gattCharacteristic.setValue(value == null ? ByteUtils.EMPTY_BYTES : value);
        bluetoothGatt.beginReliableWrite();
        boolean writeCommand = bluetoothGatt.writeCharacteristic(gattCharacteristic);
        if (!writeCommand) {
            // If the write did not start, the transaction just opened is aborted before 3200 is
            // reported, so the gatt is not left in reliable-write mode.
            bluetoothGatt.abortReliableWrite();
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "writeCharacteristic failed"));
            }
            onError(3200, "writeCharacteristic failed");
        }
    }
    
    public interface CharacterWriteReliableListener extends RequestCallback {
        void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value);
    }
}
