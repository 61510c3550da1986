package com.brirotro.vitalsmonitor.device.server

import android.content.Context

/** The messenger TransmissionServer hands to its clients: the one DeviceServer2 of the process. */
object ServerProvider {
    fun provide(context: Context): DeviceServer2 = DeviceServer2.getInstance(context)
}
