/*
 * Reads the Current Time characteristic from a connected device once and reports the result
 * through a registered callback. execute creates a fresh result map and issues a single
 * characteristic read through the shared BleManager. The read listener forwards start and error
 * events to the poster. On completion it parses the bytes into a Calendar and hands back the map
 * holding that time as epoch milliseconds.
 */
package com.brirotro.sdk.device.sig.glucose.command;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.common.ble.connect.request.CharacterRead;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.device.sig.uuid.CurrentTimeService;
import com.brirotro.sdk.model.Device;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import com.brirotro.sdk.common.ble.BleTimeReader;
import com.brirotro.sdk.common.ble.BpPayloadReader;

public class ReadCurrentTime {
    protected RealCommand.CommandPoster poster;
    Device device;
    /**
     * Created anew on each execute call, so it is null until then; the listener writes into it and
     * passes the same map to the callback.
     */
    private Map<String, Object> ret;

    public ReadCurrentTime(Device device, final Callback callback) {
        Objects.requireNonNull(device);
        Objects.requireNonNull(callback);
        this.device = device;
        poster = new RealCommand.CommandPoster();
        poster.registerCallback(callback);
    }

    /**
     * Targets the device by its id; the outcome arrives only through the listener's callbacks.
     */
    private void readCharacteristic(CharacterRead.CharacterReadListener listener, UUID service, UUID characteristic) {
        BleManager.getInstance().readCharacter(device.getId(), service, characteristic, listener, true);
    }

    private void read_currentTime() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {
            @Override
            public void onStart() {
                ReadCurrentTime.this.poster.onStart();
            }

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int bytes, byte[] data) {
                // Parsing starts at byte offset 0 of the payload; a null Calendar means the bytes
                // could not be read as a time.
                Calendar calendar = BleTimeReader.readCalendar(new BpPayloadReader(data), 0);
                if (calendar == null) {
                    // Parse failures are reported as error 4001 with the raw bytes rendered into
                    // the message, and the map is not delivered.
                    ReadCurrentTime.this.poster.onError(4001, "can not parser current time: " + ByteUtils.byteToString(data));
                } else {
                    // The value stored is milliseconds since the epoch, keyed by the
                    // characteristic's enum name.
                    ReadCurrentTime.this.ret.put(CurrentTimeService.Characteristics.currentTime.name(), calendar.getTimeInMillis());
                    ReadCurrentTime.this.poster.onComplete(ReadCurrentTime.this.ret);
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Transport errors pass through with their original code and message.
                ReadCurrentTime.this.poster.onError(errorCode, errorMsg);
            }
        }, CurrentTimeService.uuid, CurrentTimeService.Characteristics.currentTime.getUUID());
    }


    public void execute() {
        // The map must exist before the read is issued because the completion handler writes into
        // it.
        ret = new HashMap<>();
        read_currentTime();
    }
}
