/*
 * Enums the reader uses for device kinds, frame and temperature states, charger battery, abnormal
 * temperatures and the Bluetooth check.
 */
package com.brirotro.vdireader;

/**
 * The thermometer reader's state types.
 */
public class VDIType {

    public enum DEVICE_TYPE {
        NORMAL, ENCRYPTED, CACHED
    }

    public enum FRAME_STATUS {
        REALTIME, HISTORY
    }

    public enum TEMPERATURE_STATUS {
        NORMAL, WARMUP
    }

    public enum CHARGER_BATTERY_STATUS {
        NORMAL, LOW
    }

    public enum ABNORMAL_TEMPERATURE_STATUS {
        LOW_TEMPERATURE, LOW_TEMPERATURE_WARMUP
    }

    /**
     * Returned by checkBle: RESULT_OK, or a value naming the system feature or permission that is
     * not available.
     */
    public enum CHECKBLE_STATUS_TYPE {
        RESULT_OK, SYSTEM_BLE_NOT_ENABLED, SYSTEM_NOT_SUPPORT_BLE, SYSTEM_LOCATION_NOT_ENABLED,
        SYSTEM_BLUETOOTH_SCAN_NOT_ENABLE, SYSTEM_BLUETOOTH_CONNECT_NOT_ENABLED
    }
}
