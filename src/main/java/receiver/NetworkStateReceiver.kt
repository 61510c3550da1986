/*
 * On each broadcast with an action, reads the current location state from BluetoothLocationMonitor
 * and posts it as a LocationStateEvent on the default EventBus; the intent's extras are not read.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import ble.BluetoothLocationMonitor
import org.greenrobot.eventbus.EventBus
import app.event.LocationStateEvent

class NetworkStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A null or empty action is ignored.
        if (TextUtils.isEmpty(intent.action)) {
            return
        }
        val locationState = BluetoothLocationMonitor.instance.getLocationState(context)
        if (locationState) {
            EventBus.getDefault().post(LocationStateEvent(true))
        } else {
            EventBus.getDefault().post(LocationStateEvent(false))
        }
    }
}
