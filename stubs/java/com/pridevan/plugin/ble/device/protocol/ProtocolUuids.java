/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.device.protocol;

import java.util.UUID;

/** The services and characteristics the AOJ protocols use. */
public final class ProtocolUuids {
    private ProtocolUuids() {
    }

    private static UUID sig(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    /** The AOJ devices' serial service: notifications on 0xFFE1, commands written to 0xFFE2. */
    public static final UUID SERVICE_UUID_AOJ = sig(0xFFE0);
    public static final UUID CHARACTERISTIC_UUID_NOTIFY_AOJ = sig(0xFFE1);
    public static final UUID CHARACTERISTIC_UUID_WRITE_AOJ = sig(0xFFE2);
    public static final UUID DEVICEINFO_SERVICE_UUID = sig(0x180A);
    public static final UUID DEVICEINFO_SERVICE_MANUFACTURER_CHARACTERISTIC_UUID = sig(0x2A29);
    public static final UUID DEVICEINFO_SERVICE_MODEL_CHARACTERISTIC_UUID = sig(0x2A24);
    public static final UUID DEVICEINFO_SERVICE_SERIAL_NUMBER_CHARACTERISTIC_UUID = sig(0x2A25);
    public static final UUID DEVICEINFO_SERVICE_HARDWARE_REVISION_CHARACTERISTIC_UUID = sig(0x2A27);
    public static final UUID DEVICEINFO_SERVICE_FIRMWARE_REVISION_CHARACTERISTIC_UUID = sig(0x2A26);
    public static final UUID DEVICEINFO_SERVICE_SOFTWARE_REVISION_CHARACTERISTIC_UUID = sig(0x2A28);
    /** ANCS data source (notifications text). */
    public static final UUID CHARACTERISTIC_UUID_ANCS_TEXT_READ = UUID.fromString("22eac6e9-24d6-4bb5-be44-b36ace7c7bfb");
}
