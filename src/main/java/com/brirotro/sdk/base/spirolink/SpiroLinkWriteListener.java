/*
 * Write-request listener: a finished write goes to DeviceMaster_SpiroLink for logging, while start
 * and error events are forwarded to RequestCallbacks with this listener as the source.
 */
package com.brirotro.sdk.base.spirolink;

import android.bluetooth.BluetoothGattCharacteristic;

import com.brirotro.sdk.common.ble.connect.base.RequestCallbacks;
import com.brirotro.sdk.common.ble.connect.request.CharacterWrite;

public final class SpiroLinkWriteListener implements CharacterWrite.CharacterWriteListener {

    @Override
    public final void onComplete(BluetoothGattCharacteristic rawCharacteristic,
                                 int status, byte[] writtenDate) {
        DeviceMaster_SpiroLink.logWriteComplete(rawCharacteristic, status, writtenDate);
    }

    @Override
    public void onError(final int code, final String errorMsg) {
        RequestCallbacks.notifyError(this, code, errorMsg);
    }

    @Override
    public void onStart() {
        RequestCallbacks.notifyStart(this);
    }
}
