/*
 * Passes a pairing PIN to BluetoothDevice.setPin as UTF-8 bytes and returns whether the system
 * accepted it.
 */
package com.brirotro.sdk.common.utils;

import android.bluetooth.BluetoothDevice;

import java.nio.charset.StandardCharsets;

public class ClsUtils {

    /**
     * Answers a pairing request with the PIN.
     */
    public static boolean setPin(Class<? extends BluetoothDevice> btClass, BluetoothDevice device, String pin) {
        return device.setPin(pin.getBytes(StandardCharsets.UTF_8));
    }
}
