/*
 * Reads the standard device-information characteristics of a connected BLE device one at a time
 * and hands them back as a single map keyed by characteristic name. execute creates the map and
 * starts a chain of eight private read methods. Each read's listener starts the next method from
 * both its success and error paths, so only one read is issued at a time and a failed read just
 * leaves its key out. The last read reports the map through the poster on either path. Only the
 * first read forwards onStart to the poster.
 */
package com.brirotro.sdk.device.sig.bp.command;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.common.ble.connect.request.CharacterRead;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.device.sig.uuid.DeviceInfoService;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class ReadDeviceInfo {

    /**
     * Supplies the id passed to BleManager for every read in the chain.
     */
    Device device;
    /**
     * Created in the constructor with the caller's callback registered, so it must exist before
     * execute is called; it receives onStart from the first read and the finished map at the end.
     */
    protected RealCommand.CommandPoster poster;
    /**
     * Filled by the listeners as reads succeed and keyed by the characteristic enum's name(), so a
     * successful model-number read is stored under "modelNumber".
     */
    private Map<String, Object> ret;

    public ReadDeviceInfo(Device device, Callback callback) {
        // Null arguments are rejected here, before any read starts, instead of failing later
        // inside an asynchronous listener.
        Objects.requireNonNull(device);
        Objects.requireNonNull(callback);
        this.device = device;
        poster = new RealCommand.CommandPoster();
        poster.registerCallback(callback);
    }

    private void readCharacteristic(CharacterRead.CharacterReadListener listener, UUID service, UUID characteristic) {
        // The device id, service, characteristic and listener are passed straight to the shared
        // BleManager singleton; the trailing true flag is forwarded unchanged.
        BleManager.getInstance().readCharacter(device.getId(), service, characteristic, listener, true);
    }

    public void execute() {
        // A new map is created on each execute, so values from an earlier run are not carried into
        // the next result.
        ret = new HashMap<>();
        // Characteristics are read one after another; each read starts the next one whether it succeeds or fails
        read_systemId();
    }


    private void read_systemId() {
        UUID service = DeviceInfoService.uuid;
        UUID characteristic = DeviceInfoService.Characteristics.systemId.getUUID();
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                // This is the only listener in the chain that forwards onStart, so the callback
                // sees one start for the whole sequence.
                poster.onStart();
            }

            @Override
            public void onError(int errorCode, String desc) {
                // On failure nothing is stored for systemId, but the chain still moves on to the
                // model number.
                read_modelNumber();
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
                // The system id is converted with ByteUtils.byteToString rather than decoded as
                // text, unlike the string-valued characteristics that follow.
                ret.put(DeviceInfoService.Characteristics.systemId.name(), ByteUtils.byteToString(value));
                read_modelNumber();
            }
        }, service, characteristic);

    }

    private void read_modelNumber() {
        UUID service = DeviceInfoService.uuid;
        UUID characteristic = DeviceInfoService.Characteristics.modelNumber.getUUID();
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                // Only the interface's default onStart runs here, so the poster is not notified a
                // second time.
                CharacterRead.CharacterReadListener.super.onStart();
            }

            @Override
            public void onError(int errorCode, String desc) {
                read_serialNumber();
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
                // new String(byte[]) decodes with the platform's default charset.
                ret.put(DeviceInfoService.Characteristics.modelNumber.name(), new String(value));
                read_serialNumber();
            }
        }, service, characteristic);
    }

    private void read_serialNumber() {
        UUID service = DeviceInfoService.uuid;
        UUID characteristic = DeviceInfoService.Characteristics.serialNumber.getUUID();
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                CharacterRead.CharacterReadListener.super.onStart();
            }

            @Override
            public void onError(int errorCode, String desc) {
                // Skipping a failed characteristic keeps the remaining reads going rather than
                // aborting the whole command.
                read_firmwareVersion();
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
                ret.put(DeviceInfoService.Characteristics.serialNumber.name(), new String(value));
                read_firmwareVersion();
            }
        }, service, characteristic);
    }

    private void read_firmwareVersion() {
        UUID service = DeviceInfoService.uuid;
        UUID characteristic = DeviceInfoService.Characteristics.firmwareVersion.getUUID();
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                CharacterRead.CharacterReadListener.super.onStart();
            }

            @Override
            public void onError(int errorCode, String desc) {
                read_hardwareVersion();
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
                ret.put(DeviceInfoService.Characteristics.firmwareVersion.name(), new String(value));
                read_hardwareVersion();
            }
        }, service, characteristic);
    }

    private void read_hardwareVersion() {
        UUID service = DeviceInfoService.uuid;
        UUID characteristic = DeviceInfoService.Characteristics.hardwareVersion.getUUID();
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                CharacterRead.CharacterReadListener.super.onStart();
            }

            @Override
            public void onError(int errorCode, String desc) {
                read_softwareVersion();
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
                // Stored as decoded text, like the model number, serial number and version
                // strings.
                ret.put(DeviceInfoService.Characteristics.hardwareVersion.name(), new String(value));
                read_softwareVersion();
            }
        }, service, characteristic);
    }

    private void read_softwareVersion() {
        UUID service = DeviceInfoService.uuid;
        UUID characteristic = DeviceInfoService.Characteristics.softwareVersion.getUUID();
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                CharacterRead.CharacterReadListener.super.onStart();
            }

            @Override
            public void onError(int errorCode, String desc) {
                read_manufacture();
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
                ret.put(DeviceInfoService.Characteristics.softwareVersion.name(), new String(value));
                read_manufacture();
            }
        }, service, characteristic);
    }

    private void read_manufacture() {
        UUID service = DeviceInfoService.uuid;
        UUID characteristic = DeviceInfoService.Characteristics.manufacture.getUUID();
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                CharacterRead.CharacterReadListener.super.onStart();
            }

            @Override
            public void onError(int errorCode, String desc) {
                read_regulatoryCertificationDataList();
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
                // The manufacturer name is stored under the enum name "manufacture".
                ret.put(DeviceInfoService.Characteristics.manufacture.name(), new String(value));
                read_regulatoryCertificationDataList();
            }
        }, service, characteristic);
    }

    private void read_regulatoryCertificationDataList() {
        UUID service = DeviceInfoService.uuid;
        UUID characteristic = DeviceInfoService.Characteristics.regulatoryCertificationDataList.getUUID();
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                CharacterRead.CharacterReadListener.super.onStart();
            }

            @Override
            public void onError(int errorCode, String desc) {
                // This is one of the chain's two end points; the map holds only the reads that
                // succeeded, so if every read failed the callback gets an empty map.
                poster.onComplete(ret);
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int status, byte[] value) {
                // Converted with ByteUtils.byteToString like the system id, and then the finished
                // map is delivered. For example, if only the model number and this read succeed,
                // the map has two entries.
                ret.put(DeviceInfoService.Characteristics.regulatoryCertificationDataList.name(), ByteUtils.byteToString(value));
                poster.onComplete(ret);
            }
        }, service, characteristic);
    }
}
