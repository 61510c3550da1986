/*
 * Reads six Device Information characteristics from one device in sequence and hands the collected
 * strings to the caller's Callback through a CommandPoster. execute creates a fresh result map and
 * starts a chain in which each read's completion listener issues the next read: model number,
 * serial number, firmware, hardware, software version, then manufacture, whose completion posts
 * the map. Each value is stored under its characteristic enum's name after decoding the raw bytes
 * with the platform default charset.
 */
package com.brirotro.sdk.device.c208s.command;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.common.ble.connect.base.RequestCallbacks;
import com.brirotro.sdk.common.ble.connect.request.CharacterRead;
import com.brirotro.sdk.device.sig.uuid.DeviceInfoService;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class ReadDeviceInfo {
    Device device;

    protected RealCommand.CommandPoster poster;

    /**
     * Created only by execute, and every listener writes into it, so the private read methods
     * depend on execute having run first or the put would hit a null map.
     */
    private Map<String, Object> ret;

    /**
     * Both arguments are rejected with NullPointerException if null. The callback is registered on
     * a new poster, which later receives either the final map or the first error that stops the
     * chain.
     */
    public ReadDeviceInfo(Device device, Callback callback) {
        Objects.requireNonNull(device);
        Objects.requireNonNull(callback);
        this.device = device;

        poster = new RealCommand.CommandPoster();
        poster.registerCallback(callback);
    }


    /**
     * All six reads go through this helper, so each targets the same device id and passes the
     * trailing true flag unchanged.
     */
    private void readCharacteristic(CharacterRead.CharacterReadListener crl, UUID serviceUUID,
                                    UUID characterUUID) {
        BleManager.getInstance().readCharacter(device.getId(), serviceUUID, characterUUID, crl, true);
    }

    /**
     * Third link; on success it moves on to hardware version, while an error goes to
     * poster.onError and ends the chain, so no completion is posted.
     */
    private void read_firmwareVersion() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onComplete(BluetoothGattCharacteristic result, int blatteryLevel,
                                   byte[] rowData) {
                ret.put(DeviceInfoService.Characteristics.firmwareVersion.name(),
                        new String(rowData));

                read_hardwareVersion();
            }

            @Override
            public void onError(int errorCode, String message) {
                poster.onError(errorCode, message);
            }

            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);

            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.firmwareVersion.getUUID());
    }


    /**
     * Fourth link; on success it moves on to software version, and on error it reports and stops.
     */
    private void read_hardwareVersion() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onComplete(BluetoothGattCharacteristic result, int blatteryLevel,
                                   byte[] rowData) {
                ret.put(DeviceInfoService.Characteristics.hardwareVersion.name(),
                        new String(rowData));

                read_softwareVersion();
            }

            @Override
            public void onError(int errorCode, String message) {
                poster.onError(errorCode, message);
            }

            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);

            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.hardwareVersion.getUUID());
    }

    /**
     * Last link and the only place poster.onComplete is called; the map then holds up to six
     * entries, fewer when the serial number or software version read failed.
     */
    private void read_manufacture() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onComplete(BluetoothGattCharacteristic result, int blatteryLevel,
                                   byte[] rowData) {
                ret.put(DeviceInfoService.Characteristics.manufacture.name(),
                        new String(rowData));

                poster.onComplete(ret);
            }

            @Override
            public void onError(int errorCode, String message) {
                poster.onError(errorCode, message);
            }

            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);

            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.manufacture.getUUID());
    }

    /**
     * First link; a failure here reports the error and nothing else is read.
     */
    private void read_modelNumber() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onComplete(BluetoothGattCharacteristic result, int blatteryLevel,
                                   byte[] rowData) {
                ret.put(DeviceInfoService.Characteristics.modelNumber.name(),
                        new String(rowData));
                read_serialNumber();
            }

            @Override
            public void onError(int errorCode, String message) {
                poster.onError(errorCode, message);
            }

            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);

            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.modelNumber.getUUID());
    }

    /**
     * Unlike the model, firmware, hardware and manufacture links, an error here is not reported:
     * the chain goes on to firmware version and the serialNumber key is simply absent from the
     * result.
     */
    private void read_serialNumber() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onComplete(BluetoothGattCharacteristic result, int blatteryLevel,
                                   byte[] rowData) {
                ret.put(DeviceInfoService.Characteristics.serialNumber.name(),
                        new String(rowData));
                read_firmwareVersion();
            }

            @Override
            public void onError(int errorCode, String message) {
                read_firmwareVersion();
            }

            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);

            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.serialNumber.getUUID());
    }

    /**
     * As with serial number, an error skips ahead to manufacture without reporting, leaving
     * softwareVersion out of the map.
     */
    private void read_softwareVersion() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onComplete(BluetoothGattCharacteristic result, int blatteryLevel,
                                   byte[] rowData) {
                ret.put(DeviceInfoService.Characteristics.softwareVersion.name(),
                        new String(rowData));

                read_manufacture();
            }

            @Override
            public void onError(int errorCode, String message) {
                read_manufacture();
            }

            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);

            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.softwareVersion.getUUID());
    }

    /**
     * Replacing the map means each run starts empty; for example, after a run that failed with
     * three values stored, the next execute begins again at model number with no leftover keys.
     */
    public void execute() {
        ret = new HashMap<>();
        read_modelNumber();
    }
}
