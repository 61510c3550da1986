/*
 * Collects the Device Information characteristics of a connected device into one map by reading
 * them one at a time. Each read starts from the previous read's completion or error callback. The
 * order is system id, model number, serial number, firmware, hardware and software versions,
 * manufacturer, regulatory certification data list and finally PnP id, whose handlers deliver the
 * map to the callback. A failed read is skipped rather than reported: each onError handler moves
 * on to the next read, and both handlers of the last read deliver the map through onComplete, so
 * this class never calls poster.onError.
 */
package com.brirotro.sdk.device.sig.glucose.command;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.common.ble.connect.base.RequestCallbacks;
import com.brirotro.sdk.common.ble.connect.request.CharacterRead;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.device.sig.uuid.DeviceInfoService;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class ReadDeviceInfo {
    protected RealCommand.CommandPoster poster;
    Device device;
    /**
     * Shared by all nine listeners; each successful read adds one entry keyed by the
     * characteristic's enum name, so a key missing from the final map marks a read that failed.
     */
    private Map<String, Object> ret;

    public ReadDeviceInfo(Device device, final Callback callback) {
        Objects.requireNonNull(device);
        Objects.requireNonNull(callback);
        this.device = device;
        poster = new RealCommand.CommandPoster();
        poster.registerCallback(callback);
    }

    /**
     * Because each next read is issued only from the previous read's listener, the reads of one
     * execute call go out in sequence rather than all at once.
     */
    private void readCharacteristic(CharacterRead.CharacterReadListener listener, UUID service, UUID characteristic) {
        BleManager.getInstance().readCharacter(device.getId(), service, characteristic, listener, true);
    }

    /**
     * Last step of the chain: it completes the command on both success and failure, storing the
     * PnP id as ByteUtils.byteToString output rather than decoded text.
     */
    private void read_PnPId() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                // Unlike the first read, this step does not call poster.onStart, so within this
                // class the poster is started only once per execute.
                RequestCallbacks.notifyStart(this);
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int bytes, byte[] data) {
                ret.put(DeviceInfoService.Characteristics.PnPId.name(), ByteUtils.byteToString(data));
                poster.onComplete(ret);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failed PnP id read still finishes the command, delivering the entries gathered
                // so far with no PnPId key.
                poster.onComplete(ret);
            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.PnPId.getUUID());
    }

    /**
     * Step four: follows the serial number read and leads to the hardware version read whatever
     * the outcome.
     */
    private void read_firmwareVersion() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int bytes, byte[] data) {
                // new String(data) decodes the bytes with the platform default charset; the other
                // text characteristics use the same decoding.
                ReadDeviceInfo.this.ret.put(DeviceInfoService.Characteristics.firmwareVersion.name(), new String(data));
                read_hardwareVersion();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failure leaves no firmwareVersion key and moves straight on.
                read_hardwareVersion();
            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.firmwareVersion.getUUID());
    }

    /**
     * Step five, after firmware version and before software version.
     */
    private void read_hardwareVersion() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int bytes, byte[] data) {
                ReadDeviceInfo.this.ret.put(DeviceInfoService.Characteristics.hardwareVersion.name(), new String(data));
                read_softwareVersion();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                read_softwareVersion();
            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.hardwareVersion.getUUID());
    }

    /**
     * Step seven, after software version and before the regulatory certification data list.
     */
    private void read_manufacture() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int bytes, byte[] data) {
                ReadDeviceInfo.this.ret.put(DeviceInfoService.Characteristics.manufacture.name(), new String(data));
                read_regulatoryCertificationDataList();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                read_regulatoryCertificationDataList();
            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.manufacture.getUUID());
    }

    /**
     * Step two, reached from the system id read.
     */
    private void read_modelNumber() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int bytes, byte[] data) {
                ReadDeviceInfo.this.ret.put(DeviceInfoService.Characteristics.modelNumber.name(), new String(data));
                read_serialNumber();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                read_serialNumber();
            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.modelNumber.getUUID());
    }

    /**
     * Step eight; this list is stored as ByteUtils.byteToString output, like system id and PnP id,
     * instead of being decoded as text.
     */
    private void read_regulatoryCertificationDataList() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int bytes, byte[] data) {
                ReadDeviceInfo.this.ret.put(DeviceInfoService.Characteristics.regulatoryCertificationDataList.name(), ByteUtils.byteToString(data));
                read_PnPId();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                read_PnPId();
            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.regulatoryCertificationDataList.getUUID());
    }

    /**
     * Step three, between model number and firmware version.
     */
    private void read_serialNumber() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int bytes, byte[] data) {
                ReadDeviceInfo.this.ret.put(DeviceInfoService.Characteristics.serialNumber.name(), new String(data));
                read_firmwareVersion();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                read_firmwareVersion();
            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.serialNumber.getUUID());
    }

    /**
     * Step six, between hardware version and manufacturer.
     */
    private void read_softwareVersion() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                RequestCallbacks.notifyStart(this);
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int bytes, byte[] data) {
                ReadDeviceInfo.this.ret.put(DeviceInfoService.Characteristics.softwareVersion.name(), new String(data));
                read_manufacture();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                read_manufacture();
            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.softwareVersion.getUUID());
    }

    /**
     * First step and the only one whose onStart reaches the poster; both of its handlers lead to
     * the model number read.
     */
    private void read_systemId() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                ReadDeviceInfo.this.poster.onStart();
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int bytes, byte[] data) {
                ReadDeviceInfo.this.ret.put(DeviceInfoService.Characteristics.systemId.name(), ByteUtils.byteToString(data));
                read_modelNumber();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                read_modelNumber();
            }
        }, DeviceInfoService.uuid, DeviceInfoService.Characteristics.systemId.getUUID());
    }

    public void execute() {
        // A new map per call keeps entries from an earlier run out of this one; it must be set
        // before the first read because every listener writes into it.
        ret = new HashMap<>();
        read_systemId();
    }
}
