/*
 * Holds the GATT UUIDs used by this package: a vendor service with write and read characteristics,
 * plus the standard Device Information service 0x180A.
 */
package com.brirotro.sdk.base;

import java.util.UUID;

class UuidInfo {

    final static UUID UUID_SERVICE                       = UUID.fromString("2344c100-7994-1cca-b98b-00ffd0b3ca8a");
    final static UUID UUID_CHARACTER_WRITE               = UUID.fromString("2344c101-7994-1cca-b98b-00ffd0b3ca8a");
    final static UUID UUID_CHARACTER_READ                = UUID.fromString("2344c102-7994-1cca-b98b-00ffd0b3ca8a");

    /**
     * The three characteristics below are the standard Hardware Revision (0x2A27), Firmware
     * Revision (0x2A26) and Manufacturer Name (0x2A29) strings.
     */
    final static UUID UUID_SERVICE_DEVICE_INFO           = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    final static UUID UUID_CHARACTER_READ_HARDWARE_INFO  = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    final static UUID UUID_CHARACTER_READ_FIRMWARE_INFO  = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    final static UUID UUID_CHARACTER_READ_DEVICE_INFO    = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");
}
