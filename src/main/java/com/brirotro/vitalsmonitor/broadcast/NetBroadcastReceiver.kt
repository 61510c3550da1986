/*
 * Accepts broadcasts without acting on them: onReceive has an empty body, so any delivered intent
 * changes nothing.
 */
package com.brirotro.vitalsmonitor.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.AppLogger

class NetBroadcastReceiver : BroadcastReceiver() {

    private val logger = AppLogger.getLogger("NetUtils")

    override fun onReceive(context: Context, intent: Intent) {
    }
}
