/*
 * Shared BLE constants. They cover the standard Client Characteristic Configuration descriptor
 * UUID (0x2902), which is written to turn notifications or indications on or off. They also define
 * connection-state codes -1 to 3, and status codes 4 and up for watching, bonding, service
 * readiness and notification changes.
 */
package com.brirotro.sdk.common.ble;

import java.util.UUID;

public class BleConstants {
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    //connecting state
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_DEVICE_DISCONNECTED = 0;
    public static final int STATE_DEVICE_CONNECTING = 1;
    public static final int STATE_DEVICE_CONNECTED = 2;
    public static final int STATE_DEVICE_DISCONNECTING = 3;

    //connect status
    public static final int STATUS_DEVICE_WATCHED = 4;
    public static final int STATUS_DEVICE_DISWATCHED = 5;

    public static final int STATUS_DEVICE_BOND_NONE = 10;
    public static final int STATUS_DEVICE_BOND_BONDING = 11;
    public static final int STATUS_DEVICE_BOND_BONDED = 12;

    public static final int STATUS_DEVICE_SERVICE_READY = 13;
    public static final int STATUS_DEVICE_ENABLE_NOTIFY = 14;
    public static final int STATUS_DEVICE_DISABLE_NOTIFY = 15;

    public static String getStatusText(int status) {
        return null;
    }
}
