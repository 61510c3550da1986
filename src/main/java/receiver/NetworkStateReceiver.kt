package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import ble.BluetoothLocationMonitor
import bus.EventBus2
import events.LocationStateEvent

class NetworkStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts without an action are ignored.
        if (TextUtils.isEmpty(intent.action)) {
            return
        }
        // Posts the current state on every such broadcast, whether or not it changed.
        val locationState = BluetoothLocationMonitor.instance.getLocationState(context)
        if (locationState) {
            EventBus2.getInstance().post(LocationStateEvent(true))
        } else {
            EventBus2.getInstance().post(LocationStateEvent(false))
        }
    }
}
