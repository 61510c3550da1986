/*
 * Checks whether location is enabled each time a broadcast with a non-empty action arrives, and
 * posts the result as a LocationStateEvent on the default EventBus.
 */
package com.brirotro.ble.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import ble.BluetoothLocationMonitor
import app.event.LocationStateEvent

import org.greenrobot.eventbus.EventBus

/**
 * Posts the current location state whenever a broadcast with an action arrives.
 */
class LocationBroadcastReceiver : BroadcastReceiver() {
    
    override fun onReceive(context: Context, intent: Intent) {
        // A null or empty action ends processing, so no event is posted.
        if (TextUtils.isEmpty(intent.action)){
            return
        }
        if (BluetoothLocationMonitor.isLocationEnabled(context)) {
            EventBus.getDefault().post(LocationStateEvent(true))
        } else {
            EventBus.getDefault().post(LocationStateEvent(false))
        }
    }
}
