/*
 * Turns nested service-to-characteristic maps into a map from each service UUID to a list of
 * BleGattCharacter copies. The LinkedHashMap keeps the services in the source map's iteration
 * order.
 */
package com.brirotro.sdk.common.ble.model;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A copy of a device's discovered services: each service UUID with its characteristics.
 */
public class BleGattProfile {
    private final Map<UUID, List<BleGattCharacter>> services = new LinkedHashMap<>();

    public BleGattProfile(Map<UUID, Map<UUID, BluetoothGattCharacteristic>> profile) {
        for (Map.Entry<UUID, Map<UUID, BluetoothGattCharacteristic>> service : profile.entrySet()) {
            List<BleGattCharacter> characters = new ArrayList<>();
            for (BluetoothGattCharacteristic characteristic : service.getValue().values()) {
                characters.add(new BleGattCharacter(characteristic));
            }
            // Keys come from a map, so no service repeats. A service with no characteristics gets
            // an empty list.
            services.put(service.getKey(), characters);
        }
    }

    public Map<UUID, List<BleGattCharacter>> getServices() {
        // Returns the internal map itself, so callers' changes affect this profile.
        return services;
    }
}
