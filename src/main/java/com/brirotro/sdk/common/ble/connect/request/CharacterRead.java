/*
 * Reads one characteristic as a timed request. process finds the characteristic by its service and
 * characteristic UUID and checks that it exists, that it is readable and that a BluetoothGatt is
 * available. It then issues the read; any failed check reports error 3200 and stops. The stack's
 * answer arrives in onCharacteristicRead, which stops the timing that process started. It then
 * either finishes the request and hands the value to CharacterReadListener, or reports error 3208.
 * Logging happens only when the options mark the request as loggable.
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

import java.util.Locale;
import java.util.UUID;

public class CharacterRead extends BaseIORequest {
    
    /**
     * Both UUIDs are fixed at construction and are used only to look up the characteristic and to
     * fill log lines.
     */
    private final UUID service;
    private final UUID character;
    
    public CharacterRead(String tag, IORequestOptions requestOptions, CharacterReadListener callback, UUID serviceUUID, UUID characterUUID) {
        super(tag, callback, requestOptions);
    
        this.service = serviceUUID;
        this.character = characterUUID;
    }
    
    @Override
    protected String getRequestName() {
        return "CharacterRead";
    }
    
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Timing stops first, on success and failure alike, before the status is looked at.
        stopRequestTiming();
        
        if (requestOptions.isLoggable()) {
            BluetoothLog.v(String.format(Locale.US, "onCharacteristicRead for %s: status = %d, " +
                            "service = 0x%s, character = 0x%s, value = %s",
                    getBluetoothDevice().getAddress(),
                    status,
                    UUIDUtils.to32BitsString(characteristic.getService().getUuid()),
                    UUIDUtils.to32BitsString(characteristic.getUuid()),
                    ByteUtils.byteToString(characteristic.getValue())));
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // finishRequest runs before onComplete, so the request is closed by the time the
            // listener sees the value.
            finishRequest();
            ((CharacterReadListener) callback).onComplete(characteristic, status, characteristic.getValue());
        } else {
            // Code 3208 marks a failure reported by the stack's callback, while 3200 marks checks
            // made in process; the raw status is kept in the message.
            onError(3208, "onCharacteristicRead exception, status = " + status);
        }
    }
    
    @Override
    public void process() {
        startRequestTiming();
        if (requestOptions.isLoggable()) {
            BluetoothLog.v(String.format(Locale.US, "readCharacteristic for %s: service = 0x%s, " +
                            "character = 0x%s",
                    getBluetoothDevice().getAddress(),
                    UUIDUtils.to32BitsString(service),
                    UUIDUtils.to32BitsString(character)));
        }
        BluetoothGattCharacteristic gattCharacteristic = getCharacter(service, character);
        // Each check below returns right after onError, so nothing further runs once one check
        // fails.
        if (gattCharacteristic == null) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "characteristic not exist!"));
            }
            onError(3200, "characteristic not exist!");
            return;
        }
        
        // A characteristic that exists but lacks read support fails with the same code, 3200, as a
        // missing one; only the message tells them apart.
        if (!BluetoothUtils.isCharacteristicReadable(gattCharacteristic)) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "characteristic not readable!"));
            }
            onError(3200, "characteristic not readable!");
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
        
        // A false return means the read was not started, so no onCharacteristicRead will follow,
        // and the error is raised here instead.
        boolean readCommand = bluetoothGatt.readCharacteristic(gattCharacteristic);
        if (!readCommand) {
            if (requestOptions.isLoggable()) {
                BluetoothLog.e(String.format(Locale.US, "readCharacteristic failed"));
            }
            onError(3200, "readCharacteristic failed");
        }
    }
    
    public interface CharacterReadListener extends RequestCallback {
        void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] data);
    }
    
}
