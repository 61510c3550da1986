/*
 * Before each test, the static instance fields of DeviceService and ClientBLEManager are reset by
 * reflection, so each test gets fresh singletons instead of state left by earlier tests in the
 * same JVM. bindService() registers the recording Messenger with the shadow application, so
 * binding TransmissionServer returns it. The tests then drive ClientBLEManager and run the main
 * looper so queued messages are delivered. Their checks read the codes the app sent, in received,
 * and the manager's flows and device list.
 */
package app.ble.client

import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import androidx.test.core.app.ApplicationProvider
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import com.brirotro.vitalsmonitor.MyApplication
import com.brirotro.vitalsmonitor.device.server.TransmissionServer
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.TemperatureModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app side of the device bridge against a test double of the service process: a Messenger
 * that records what the app sends and answers connect (102) as the service does, with 5002.
 */
@RunWith(RobolectricTestRunner::class)
class ClientBridgeTest {

    private val app = ApplicationProvider.getApplicationContext<MyApplication>()
    /**
     * Message codes in the order the fake service handled them; an empty list means nothing was
     * sent.
     */
    private val received = ArrayList<Int>()

    /**
     * The handler runs on the main looper, so messages arrive only when a test runs that looper.
     */
    private val service = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            received.add(msg.what)
            if (msg.what == 102) {
                val reply = Message.obtain(null, 5002)
                // The device from the request is echoed back under "data".
                reply.data = Bundle().apply { putParcelable("data", msg.data.getParcelable<DeviceModel>("data")) }
                // The reply goes to msg.replyTo, so the connect message must carry the app's reply
                // Messenger.
                msg.replyTo.send(reply)
            }
        }
    })

    @Before
    fun freshSingletons() {
        for (type in listOf(DeviceService::class.java, ClientBLEManager::class.java)) {
            // The static field is set to null, so the next getInstance builds a new object.
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    private fun bindService() {
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TransmissionServer::class.java), service.binder
        )
        // Binding completes only after the looper runs, which is why it is run next.
        DeviceService.getInstance(app).startIfIdle(false, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun patch() = DeviceModel("AA:BB", "ECGRec_1", -40, ConnectionState.UnConnect, DeviceType.VV330)

    @Test
    fun connectReachesTheServiceAndTheDeviceTurnsConnected() {
        bindService()
        assertTrue(DeviceService.getInstance(app).isStateReady())

        ClientBLEManager.getInstance(app).connect(patch())
        shadowOf(Looper.getMainLooper()).idle()

        // 100 is sent before the connect request, and 106 comes only after the 5002 reply.
        assertEquals(listOf(100, 102, 106), received) // a connected patch is asked what its flash holds
        val device = ClientBLEManager.getInstance(app).deviceFlow.value!!
        assertEquals(ConnectionState.Connected, device.connectionState)
        // Connecting by itself leaves the temperature flow empty.
        assertNull(ClientBLEManager.getInstance(app).tempFlow.value)
    }

    @Test
    fun aReadingFromTheServiceUpdatesItsKind() {
        bindService()
        val thermometer = DeviceModel("CC:DD", "VV200", -50, ConnectionState.Connected, DeviceType.VV200)
        val data = Bundle().apply {
            putParcelable("device", thermometer)
            putParcelable("data", TemperatureModel("CC:DD", 36.1f, 36.6f, 1000L))
        }
        // The 5010 message is handed to DeviceService directly, as if the service had sent it,
        // without going through the fake.
        DeviceService.getInstance(app).onMessage(5010, data)
        shadowOf(Looper.getMainLooper()).idle()

        val manager = ClientBLEManager.getInstance(app)
        assertEquals("CC:DD", manager.tempFlow.value!!.id)
        // The value kept as processed is the second float, 36.6, not 36.1.
        assertEquals(36.6f, manager.getTemperatureFlow().value!!.processed)
        assertEquals(listOf(36.6f), manager.temperatureLiveData.value)
        // A thermometer reading does not set deviceFlow.
        assertNull(manager.deviceFlow.value)
    }

    @Test
    fun disconnectAllClearsEveryDevice() {
        bindService()
        val manager = ClientBLEManager.getInstance(app)
        manager.connect(patch())
        shadowOf(Looper.getMainLooper()).idle()

        manager.disconnectAll()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(manager.deviceFlow.value)
        assertTrue(manager.devices.isEmpty())
    }

    @Test
    fun withNoServiceBoundMonitoringDoesNotStart() {
        // bindService was not called, so the service never becomes ready.
        assertFalse(DeviceService.getInstance(app).isStateReady())

        app.startMonitoringIfEnabled()

        // No liveness ping is armed and nothing is sent.
        assertFalse(ClientBLEManager.getInstance(app).handler.hasCallbacks(ClientBLEManager.getInstance(app).timerTask))
        assertTrue(received.isEmpty())
    }

    @Test
    fun aDisconnectTheServiceLeavesUnansweredCompletesOnceAtItsTimeout() {
        bindService()
        val manager = ClientBLEManager.getInstance(app)
        manager.connect(patch())
        shadowOf(Looper.getMainLooper()).idle()

        var completions = 0
        manager.disconnect(manager.deviceFlow.value!!, object : ble.server.ConnectCallback {
            override fun onComplete() { completions++ }
        })
        // The fake answers only code 102, so the disconnect gets no reply. Four seconds of looper
        // time must fire its timeout exactly once and remove the device.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))

        assertEquals(1, completions)
        assertTrue(manager.devices.isEmpty())
    }
}
