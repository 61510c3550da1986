/*
 * Receives adapter state broadcasts and posts each one as an event on the SDK's event bus. It then
 * forwards the same intent to one optional outside receiver, which is set by register and cleared
 * by unregister.
 */
package com.brirotro.sdk.common.ble.connect.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirotro.sdk.common.ble.connect.event.BluetoothStateEvent;
import com.brirotro.sdk.common.utils.EventBusHelper;

/**
 * Posts each adapter state change as a BluetoothStateEvent and hands the broadcast on to the
 * registered outside receiver.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    private BroadcastReceiver receiver;

    public void register(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public void unregister() {
        this.receiver = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as 0.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
        int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0);
        // The bus post happens whether or not an outside receiver is set.
        EventBusHelper.getDefault().post(new BluetoothStateEvent(state, preState));
        // The field is read once into a local, so an unregister between the null check and the
        // call cannot cause a null call.
        BroadcastReceiver r = receiver;
        if (r != null) {
            r.onReceive(context, intent);
        }
    }
}
