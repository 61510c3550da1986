/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.link.log;

/** What a plug-in log line is about. */
public enum LogLevel {
    Warning_Message, Error_Message, Write_Response, Write_No_Response
}
