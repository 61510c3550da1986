/*
 * Checks that LocationStateEvent posts from LocationBroadcastReceiver reach a subscriber on the
 * default EventBus only while it is registered. Of three onReceive calls, a providers-changed
 * intent and an intent with no action arrive while it is registered, and a second
 * providers-changed intent arrives after it unregisters. Exactly one event is expected across all
 * three.
 */
package app.event

import android.app.Application
import android.content.Intent
import android.location.LocationManager
import com.brirotro.ble.receiver.LocationBroadcastReceiver
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventBusTest {

    class Subscriber {
        val received = ArrayList<Boolean>()

        @Subscribe
        fun onLocationState(event: LocationStateEvent) {
            received += event.enabled
        }
    }

    @Test
    fun theAppsPostsReachRegisteredSubscribersOnly() {
        val subscriber = Subscriber()
        val context = RuntimeEnvironment.getApplication()
        val receiver = LocationBroadcastReceiver()
        EventBus.getDefault().register(subscriber)
        try {
            receiver.onReceive(context, Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
            receiver.onReceive(context, Intent())
        } finally {
            // Unregistering in finally keeps the shared default bus clear of this subscriber even
            // if onReceive throws.
            EventBus.getDefault().unregister(subscriber)
        }
        receiver.onReceive(context, Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        assertEquals(1, subscriber.received.size)
    }
}
