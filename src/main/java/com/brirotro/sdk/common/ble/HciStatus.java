/*
 * Maps a raw connection status number to a named constant. fromValue scans the constants in order
 * and falls back to UNKNOWN for any code not listed.
 */
package com.brirotro.sdk.common.ble;

/**
 * The status codes a GATT connection-state change reports (Bluetooth HCI error codes, and 133 for
 * Android's generic GATT error).
 */
public enum HciStatus {
    SUCCESS(0x00),
    UNKNOWN_CONNECTION_IDENTIFIER(0x02),
    AUTHENTICATION_FAILURE(0x05),
    CONNECTION_TIMEOUT(0x08),
    CONNECTION_LIMIT_EXCEEDED(0x09),
    REMOTE_USER_TERMINATED_CONNECTION(0x13),
    REMOTE_DEVICE_TERMINATED_CONNECTION_LOW_RESOURCES(0x14),
    REMOTE_DEVICE_TERMINATED_CONNECTION_POWER_OFF(0x15),
    CONNECTION_TERMINATED_BY_LOCAL_HOST(0x16),
    LMP_RESPONSE_TIMEOUT(0x22),
    INSTANT_PASSED(0x28),
    UNACCEPTABLE_CONNECTION_PARAMETERS(0x3B),
    CONNECTION_FAILED_ESTABLISHMENT(0x3E),
    /**
     * 0x85 is 133, the generic GATT error value.
     */
    GATT_ERROR(0x85),
    /**
     * fromValue(-1) also yields UNKNOWN, through this constant's own value.
     */
    UNKNOWN(-1);

    public final int value;

    HciStatus(int value) {
        this.value = value;
    }

    public static HciStatus fromValue(int value) {
        for (HciStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return UNKNOWN;
    }
}
