/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.link.gatt;

/** How a link was made; the stand-in needs no parameters. */
public class ConnectParams {
}
