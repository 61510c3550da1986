/*
 * An abstract base for device services: it asks to be restarted after being killed (START_STICKY),
 * and binding returns the binder that the subclass's manager creates for this service.
 */
package com.brirotro.ble.server

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.brirotro.ble.BaseDeviceModel

import sdk.core.device.server.DeviceServerManager

abstract class BaseServer<M : BaseDeviceModel?> : Service() {
    
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        return START_STICKY
    }
    
    abstract val manager: DeviceServerManager<M>
    
    override fun onBind(intent: Intent?): IBinder? {
        return manager.createBinder(this)
    }
    
}
