/*
 * Checks the two real-time upload paths against local servers started once by StandInServers:
 * RealtimeClient opening its WebSocket, and SocketClient carrying ECG rows that EcgDataManager
 * builds from HealthData. Each test drives a client through its singleton and then polls what the
 * servers recorded with waitFor, which also runs the Robolectric main looper so callbacks posted
 * there are delivered. The servers are closed only after both process-wide clients have been
 * stopped or disconnected.
 */
package app.realtime

import android.content.Context
import android.os.Looper
import app.connection.EcgDataManager
import app.connection.SocketClient
import app.connection.UserManager
import app.settings.MelrevexStore
import com.brirotro.vitalsmonitor.model.HealthData
import com.xuhao.didi.core.iocore.interfaces.ISendable
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import standin.PointApp
import standin.StandInServers
import java.io.File

/** Real-time upload: the WebSocket client and the ECG socket client against their stand-ins. */
@RunWith(RobolectricTestRunner::class)
class RealtimeUploadTest {
    private lateinit var context: Context

    companion object {
        // One set of servers for the class: the socket and WebSocket clients are process-wide and
        // keep their connection from one test to the next.
        private lateinit var servers: StandInServers

        @BeforeClass
        @JvmStatic
        fun startServers() {
            servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
        }

        @AfterClass
        @JvmStatic
        fun stopServers() {
            // Both singletons are shut down first, so neither still holds a link when
            // servers.close() runs.
            RealtimeClient.getInstance().stop()
            SocketClient.getInstance(RuntimeEnvironment.getApplication()).disconnect()
            servers.close()
        }
    }

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // Runs before every test with the shared servers and that test's fresh application object.
        PointApp.at(servers, context)
    }

    /**
     * Polls done every 5 ms and drains the main looper in between, so work the clients post there
     * can finish; once 10 000 ms of wall time pass, check throws IllegalStateException with
     * "nothing in 10 s" and the test fails.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "nothing in 10 s" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
    }

    @Test
    fun theWebSocketConnectsWithTheAccountsProjectAndSubject() {
        UserManager.saveHttpToken(context, "token-of-S-101")
        // The organisation and subject passed here must appear as the projectId and subjectId
        // query parameters, and the token saved just before must appear as the Authorization
        // value.
        RealtimeClient.getInstance().restart("ExampleOrg", "S-101")

        waitFor { servers.ws.connections().isNotEmpty() }
        val connection = servers.ws.connections()[0]
        assertEquals("/mvm", connection.path)
        assertEquals("ExampleOrg", connection.query["projectId"])
        assertEquals("S-101", connection.query["subjectId"])
        assertEquals("token-of-S-101", connection.authorization)
        // The server records the connection before the client sets isConnected, so that flag is
        // awaited separately.
        waitFor { RealtimeClient.getInstance().isConnected }
    }

    private fun connectSocket() {
        SocketClient.getInstance(context).connect()
        waitFor { servers.tcp.clients() >= 1 }
        Thread.sleep(50) // the client marks itself connected just after the server accepted it
    }

    @Test
    fun ecgSamplesHandedToTheDataManagerArriveDecodedAtTheServer() {
        // Report id, device code and sending are all set before the socket connects and before any
        // data arrives; every row then carries reportId 42.
        MelrevexStore.setReportId(42) // the report the holter start answered
        val manager = EcgDataManager.getInstance(context)
        manager.setDeviceCode("ECGRec_7")
        manager.isSendEnabled = true
        connectSocket()
        // Zero, plus and minus one, and both 16-bit extremes 32767 and -32768 are included, and
        // the decoded row must reproduce each of them exactly.
        val samples = intArrayOf(512, -300, 0, 32767, -32768, 1, -1, 2047)
        manager.onHealthData(HealthData().apply {
            recordTime = 1_700_000_000_000
            isFlash = false
            ecg = samples
        })

        waitFor { servers.tcp.rows().isNotEmpty() }
        val row = servers.tcp.rows()[0]
        assertEquals(42L, row.reportId)
        // The time goes in as milliseconds and arrives as seconds: 1_700_000_000_000 / 1000 =
        // 1_700_000_000.
        assertEquals(1_700_000_000, row.recordTime)
        // Only the first eight decoded samples are compared, since the row can hold more than were
        // sent.
        assertArrayEquals(samples, row.samples.take(samples.size).map { it.toInt() }.toIntArray())
    }

    @Test
    fun aFrameTheServerRefusesEndsInTheRequestsFailureAfterItsTimeout() {
        connectSocket()
        // A frame whose checksum does not match its message.
        val frame = object : ISendable {
            override fun parse() = byteArrayOf(0x9C.toByte(), 0, 0, 0, 6, 0, 8, 1, 0, 0, 0, 0)
        }
        var answered = false
        var failed: ISendable? = null
        // The frame is sent as request 7 with a callback; the server refuses it, the client can
        // match the refusal to nothing, and so only the request's timeout can end it.
        SocketClient.getInstance(context).sendRequest(7, frame, object : SocketClient.SendCallback {
            override fun onResponse(data: ISendable) {
                answered = true
            }

            override fun onFailure(data: ISendable) {
                failed = data
            }
        })
        waitFor { servers.tcp.rejected() == 1 }
        Thread.sleep(100) // the refusal (an empty body) reaches the client, which can match it to nothing
        // Moving the main looper clock on by one second lets that timeout fire; onFailure must
        // then get back the very frame object that was sent, and onResponse must never run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
        assertSame(frame, failed)
        assertFalse(answered)
    }
}
