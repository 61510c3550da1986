/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.device.protocol.mombo;

/**
 * The AOJ thermometers' protocol: the same connect sequence, framing and settings as
 * MomboPlusProtocol (AojPacket parses the thermometer's frames).
 */
public class ThermometerProtocol extends MomboPlusProtocol {
    public ThermometerProtocol(String deviceAddress) {
        super(deviceAddress);
    }
}
