/*
 * A broadcast receiver that does nothing with the broadcasts it receives.
 */
package com.brirotro.vitalsmonitor.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ServiceBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        // No action is taken on receipt.
    }
}
