/*
 * Bound Android service that exposes the subclass's messenger as its binder and returns
 * START_STICKY, so the system may recreate it after killing it.
 */
package ble.server

import android.app.Service
import android.content.Intent
import android.os.IBinder
import ble.DeviceModel2

abstract class BleServerService<M: DeviceModel2>: Service(){
    abstract val messenger: BaseServerMessenger<M>
    override fun onBind(intent: Intent?): IBinder {
        return messenger.attachService(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }
}
