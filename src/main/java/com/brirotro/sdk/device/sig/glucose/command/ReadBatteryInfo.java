/*
 * Reads the Battery Service level characteristic once and reports it through a CommandPoster.
 * execute creates a fresh result map and starts the read. The listener stores the level under the
 * characteristic enum's name and hands the map to onComplete, while start and error events go
 * straight to the poster.
 */
package com.brirotro.sdk.device.sig.glucose.command;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.ble.BleManager;
import com.brirotro.sdk.common.ble.connect.request.CharacterRead;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.device.sig.uuid.BatteryService;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class ReadBatteryInfo {

    Device device;
    protected RealCommand.CommandPoster poster;

    public ReadBatteryInfo(Device device,
                           Callback callback) {
        // Both arguments are required; a null one throws NullPointerException here instead of
        // failing later during the read.
        Objects.requireNonNull(device);
        Objects.requireNonNull(callback);

        this.device = device;
        this.poster = new RealCommand.CommandPoster();
        poster.registerCallback(callback);
    }

    /**
     * Created in execute, so execute must run before the read listener fires; each call replaces
     * the map.
     */
    private Map<String, Object> ret;

    private void readCharacteristic(final CharacterRead.CharacterReadListener listener,
                                   final UUID service,
                                   final UUID characteristic) {
        BleManager.getInstance().readCharacter(device.getId(), service, characteristic, listener, true);
    }

    private void read_batteryLevel() {
        readCharacteristic(new CharacterRead.CharacterReadListener() {

            @Override
            public void onComplete(BluetoothGattCharacteristic characteristic, int responseCode, byte[] result) {
                // The key is the enum constant's name, and the same map object is passed to the
                // callback.
                ret.put(BatteryService.Characteristics.batteryLevel.name(), ByteUtils.byte2UnsignedInt(result));
                poster.onComplete(ret);
            }

            @Override
            public void onStart() {
                poster.onStart();
            }

            @Override
            public void onError(int code, String desc) {
                poster.onError(code, desc);
            }

        }, BatteryService.uuid, BatteryService.Characteristics.batteryLevel.getUUID());
    }

    public void execute() {
        ret = new HashMap<>();

        read_batteryLevel();

    }
}
