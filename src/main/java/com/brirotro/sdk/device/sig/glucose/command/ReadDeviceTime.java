/*
 * Reads the Device Time characteristic from a connected device once and returns it to a registered
 * callback as epoch milliseconds. execute prepares a fresh result map and starts one read through
 * the BleManager singleton. The listener reports the start and passes read errors through
 * unchanged. On completion it decodes the payload with BleTimeReader before delivering either the
 * map or a parse error.
 */
package com.brirotro.sdk.device.sig.glucose.command;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.common.ble.connect.request.CharacterRead;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.device.sig.uuid.DeviceTimeService;
import com.brirotro.sdk.model.Device;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import com.brirotro.sdk.common.ble.BleTimeReader;
import com.brirotro.sdk.common.ble.BpPayloadReader;

public class ReadDeviceTime {
    protected RealCommand.CommandPoster poster;
    Device device;
    /**
     * Null until execute runs; rebuilt on every call and handed to the callback as is.
     */
    private Map<String, Object> ret;

    public ReadDeviceTime(Device device, final Callback callback) {
        Objects.requireNonNull(device);
        Objects.requireNonNull(callback);
        this.device = device;
        poster = new RealCommand.CommandPoster();
        poster.registerCallback(callback);
    }

    private void readCharacteristic(CharacterRead.CharacterReadListener listener, UUID service, UUID characteristic) {
        BleManager.getInstance().readCharacter(device.getId(), service, characteristic, listener, true);
    }

    private void read_deviceTime() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                ReadDeviceTime.this.poster.onStart();
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int bytes, byte[] data) {
                // The Calendar is decoded from offset 0 of the payload; null means the bytes did
                // not form a readable time.
                BpPayloadReader bpPayloadReader = new BpPayloadReader(data);
                Calendar calendar = BleTimeReader.readCalendar(bpPayloadReader, 0);
                if (calendar == null) {
                    // Undecodable payloads become error 4001, with the raw bytes rendered into the
                    // message; the map is not delivered in that case.
                    ReadDeviceTime.this.poster.onError(4001, "can not parser device time: " + ByteUtils.byteToString(data));
                } else {
                    // Stored under the deviceTime enum name as milliseconds since the epoch.
                    ReadDeviceTime.this.ret.put(DeviceTimeService.Characteristics.deviceTime.name(), calendar.getTimeInMillis());
                    ReadDeviceTime.this.poster.onComplete(ReadDeviceTime.this.ret);
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Read failures keep their original code and message.
                ReadDeviceTime.this.poster.onError(errorCode, errorMsg);
            }
        }, DeviceTimeService.uuid, DeviceTimeService.Characteristics.deviceTime.getUUID());
    }

    public void execute() {
        // Created before the read is issued, since the completion handler writes into it.
        ret = new HashMap<>();
        read_deviceTime();
    }
}
