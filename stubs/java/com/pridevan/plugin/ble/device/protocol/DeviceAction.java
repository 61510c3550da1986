/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.device.protocol;

/** A step of a device protocol's connect sequence. */
public enum DeviceAction {
    READ_DEVICE_INFO, ENABLE_CHARACTERISTIC, WRITE_UTC_TIME, GET_STATUS, GET_HISTORY_DATA, SYNC_STATUS,
    WAITING_FOR_DISCONNECT
}
