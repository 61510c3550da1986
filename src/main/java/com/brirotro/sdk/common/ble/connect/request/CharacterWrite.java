/*
 * Writes a byte array to one characteristic, one piece at a time. The constructor turns value into
 * valueArray through ArrayUtils.spliceArrays with a size of 20. process checks the characteristic,
 * its write properties and the BluetoothGatt, then writes the entry at offset. Each
 * onCharacteristicWrite confirms the current entry. It then either writes the next entry or, after
 * the last one, finishes and hands the whole value to CharacterWriteListener. Failed checks report
 * 3200; a failed or mismatched confirmation reports 3208.
 */
package com.brirotro.sdk.common.ble.connect.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.brirotro.sdk.common.ble.connect.base.BaseIORequest;
import com.brirotro.sdk.common.ble.connect.base.IORequestOptions;
import com.brirotro.sdk.common.ble.connect.base.RequestCallback;
import com.brirotro.sdk.common.ble.utils.BluetoothLog;
import com.brirotro.sdk.common.ble.utils.BluetoothUtils;
import com.brirotro.sdk.common.utils.ArrayUtils;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.log.LogInfo;
import com.brirotro.sdk.common.utils.log.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CharacterWrite extends BaseIORequest {
    public final String TAG = "CharacterWrite";
    
    UUID service;
    UUID character;
    /**
     * The full array is kept here because onComplete receives it whole, not the last entry sent.
     */
    byte[] value;
    List<byte[]> valueArray;
    /**
     * Indexes the entry now in flight; volatile makes each advance made in the write callback
     * visible to the thread that runs the next callback.
     */
    volatile int offset = 0;
    
    public CharacterWrite(String tag, IORequestOptions requestOptions, CharacterWriteListener callback, UUID serviceUUID, UUID characterUUID, byte[] value) {
        super(tag, callback, requestOptions);
        
        this.service = serviceUUID;
        this.character = characterUUID;
        this.value = value;
        valueArray = ArrayUtils.spliceArrays(value, 20);
        
    }
    
    @Override
    protected String getRequestName() {
        return "CharacterWrite";
    }
    
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
        stopRequestTiming();
        final byte[] data = characteristic.getValue();
        if (requestOptions.isLoggable()) {
            String msg = String.format(Locale.US,
                    "%s, status=%d, %s", getBluetoothDevice().getName(), status, ByteUtils.getRawData(data));
            LogUtils.d(true, true, true, "Send", LogInfo.LogType.Frame, null, msg);
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The value echoed by the callback must equal the entry just sent; a mismatch is
            // handled the same way as a failed status.
            boolean isEqual = Arrays.equals(valueArray.get(offset), data);
            if (isEqual) {
                // Example: with three entries, offsets 0 and 1 each trigger the next write, and
                // offset 2, equal to size - 1, completes the request.
                if (offset == valueArray.size() - 1) {
                    finishRequest();
                    // The listener is checked for null and for its type, so a request built
                    // without a CharacterWriteListener still finishes, just without a callback.
                    if (callback != null && callback instanceof CharacterWriteListener) {
                        ((CharacterWriteListener) callback).onComplete(characteristic, status, value);
                    }
                } else {
                    // offset advances before the next write so the following callback compares
                    // against the right entry. Timing restarts because it was stopped at the top
                    // of this callback.
                    offset++;
                    startRequestTiming();
                    doWriteValue(gatt, characteristic, valueArray.get(offset));
                }
            } else {//fail
                onError(3208, "on characteristic write exception, status = " + status);
            }
        } else {
            onError(3208, "on characteristic write exception, status = " + status);
        }
    }
    
    @Override
    public void process() {
        startRequestTiming();
        
        if (requestOptions.isLoggable()) {
            String msg = String.format(Locale.US,
                    "%s, 0x%s", getBluetoothDevice().getName(), ByteUtils.getRawData(value));
            LogUtils.d(true, true, true, "Send", LogInfo.LogType.Frame, null, msg);
        }
        
        BluetoothGattCharacteristic gattCharacteristic = getCharacter(service, character);
        if (gattCharacteristic == null) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "characteristic not exist!"));
            }
            onError(3200, "characteristic not exist!");
            return;
        }
        
        // Either write property is enough here: write with response or write without response.
        if (!BluetoothUtils.isCharacteristicWritable(gattCharacteristic) && !BluetoothUtils.isCharacteristicNoRspWritable(gattCharacteristic)) {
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
        // On a fresh request offset is 0, so the first entry goes out here; every later entry is
        // sent from onCharacteristicWrite.
        doWriteValue(bluetoothGatt, gattCharacteristic, valueArray.get(offset));
    }
    
    private void doWriteValue(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic gattCharacteristic, byte[] temp) {
        // A null entry is written as ByteUtils.EMPTY_BYTES rather than handed to setValue as null.
        gattCharacteristic.setValue(temp == null ? ByteUtils.EMPTY_BYTES : temp);
        boolean writeCommand = bluetoothGatt.writeCharacteristic(gattCharacteristic);
        // A false return means this write never started, so no callback will advance offset. The
        // request ends with 3200 instead, even partway through the entries.
        if (!writeCommand) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "writeCharacteristic failed"));
            }
            onError(3200, "writeCharacteristic failed");
        }
    }
    
    public interface CharacterWriteListener extends RequestCallback {
        void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value);
    }
}
