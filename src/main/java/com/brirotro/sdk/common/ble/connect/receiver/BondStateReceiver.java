/*
 * Turns every bond-state broadcast into a BondEvent on the SDK's event bus. The raw intent is kept
 * under "intent", so subscribers read its extras themselves.
 */
package com.brirotro.sdk.common.ble.connect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirotro.sdk.common.ble.connect.event.BondEvent;
import com.brirotro.sdk.common.utils.EventBusHelper;

/**
 * Posts each bond-state broadcast as a BondEvent carrying the intent.
 */
public class BondStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BondEvent event = new BondEvent();
        event.addData("intent", intent);
        EventBusHelper.getDefault().post(event);
    }
}
