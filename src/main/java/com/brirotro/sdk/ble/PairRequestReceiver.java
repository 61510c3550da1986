/*
 * Answers PIN-variant pairing requests for devices whose names pass DeviceChecker. It sets a PIN
 * derived from the device name and aborts the broadcast so that lower-priority receivers never see
 * it.
 */
package com.brirotro.sdk.ble;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirotro.sdk.base.DeviceChecker;
import com.brirotro.sdk.common.utils.ClsUtils;

public class PairRequestReceiver extends BroadcastReceiver {

    String pin = "123456";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and empty actions are ignored before the action is compared.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            if (!DeviceChecker.isDeviceNameValid(device.getName())) {
                return;
            }
            try {
                // With Integer.MIN_VALUE as the default, a missing variant extra matches no
                // variant; non-PIN variants are left for other receivers.
                int pairingVariant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, Integer.MIN_VALUE);
                if (pairingVariant == BluetoothDevice.PAIRING_VARIANT_PIN) {
                    abortBroadcast();
                    // The PIN is derived only from the device name, so the same name always yields
                    // the same PIN.
                    pin = SecurityUtils.getBluetoothDevicePin(device.getName());
                    ClsUtils.setPin(device.getClass(), device, pin);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
