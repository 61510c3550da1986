/*
 * Binds TransmissionServer in this process through Robolectric and talks to it through Messengers.
 * send wraps a code and bundle with the test's client as replyTo, then drains the main looper so
 * the service's handler and any replies run before the assertions. Before each test the singletons
 * of DeviceServer2, DeviceServer and ServerLauncher are cleared by reflection, the service is
 * created and bound, and code 100 is sent. Tests then drive a connect, sample delivery, the
 * automatic BP schedule, a scale user sync and codes the service does not handle.
 */
package com.brirotro.vitalsmonitor.device.server

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import androidx.test.core.app.ApplicationProvider
import app.bp.DateUtils2
import calibration.CalibrationStore
import com.brirotro.sdk.DataReceiveListener
import com.brirotro.sdk.DelegateDataReceiveCallback
import com.brirotro.sdk.base.DeviceHub
import com.brirotro.sdk.base.DeviceMaster
import com.brirotro.sdk.base.ihealth.hs2s.HealthUser
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.model.common.DataType
import com.brirotro.vitalsmonitor.model.BPAutoTestParamsModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import com.brirotro.sdk.model.DeviceModel as SdkDeviceModel

/**
 * The device service of the :transmission process, bound in this process as a client binds it:
 * commands go in as Messenger codes, the SDK (which has no licence file here) answers, and the
 * replies come back as the client's codes.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceServiceTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val replies = ArrayList<Message>()
    /**
     * The handler runs on the main looper, so replies are only collected while the test idles it.
     */
    private val client = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Message.obtain(msg) keeps a copy, because the looper recycles the delivered Message
            // once handleMessage returns.
            replies.add(Message.obtain(msg))
        }
    })
    private lateinit var service: Messenger

    @Before
    fun bindTheService() {
        // Each of these classes keeps a static instance; clearing it makes the service built below
        // start from fresh objects in every test.
        for (type in listOf(DeviceServer2::class.java, DeviceServer::class.java, ServerLauncher::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        val server = Robolectric.setupService(TransmissionServer::class.java)
        service = Messenger(server.onBind(Intent(app, TransmissionServer::class.java)))
        // Code 100 is sent before every test; the last test's empty replies shows it adds no reply
        // of its own.
        send(100, Bundle())
    }

    private fun send(what: Int, data: Bundle) {
        // replyTo routes the service's answers to client, and idling right after each send means
        // the service has handled it when send returns.
        service.send(Message.obtain(null, what).also { it.data = data; it.replyTo = client })
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun patch(): DeviceModel {
        val native = Device("AA:BB:CC:DD:EE:01", "ECGRec_201", -40)
        native.model = SdkDeviceModel.VV330
        // The VV330 model is set on both the SDK Device and the app's DeviceModel wrapper, so the
        // two agree.
        return DeviceModel(native).also { it.setDeviceType(SdkDeviceModel.VV330) }
    }

    @Test
    fun aConnectReachesDeviceOperateAndTheSdkWhoseLicenceGateRefusesIt() {
        val device = patch()
        // Code 102 carries the device under the key data.
        send(102, Bundle().apply { putParcelable("data", device) })

        // DeviceOperate took the patch as the bound ECG device and reported it connecting ...
        assertEquals(device.id, CalibrationStore.getEcgBoundId(app))
        assertEquals(listOf(5000, 5001), replies.map { it.what })
        // ... and the SDK refused the connect: no licence file.
        assertEquals(3401, replies[1].data.getInt("errorCode"))
    }

    @Test
    fun ecgSamplesOfAConnectedPatchReachTheClientAsHealthData() {
        val device = patch()
        CalibrationStore.savePatchDevice(device.id, app)
        // The SDK reports the patch connected: the service registers its data receiver with it.
        DeviceServer.getInstance(app).connectListener.onConnected(device.deviceNative!!)
        val master = DeviceHub.getInstance().getDeviceMaster(device.deviceNative)
        // DeviceMaster keeps its data receiver in a private field; reflection takes out the
        // listener the service registered, so samples can be fed through it.
        val receiver = DeviceMaster::class.java.getDeclaredField("dataReceiveListener")
            .apply { isAccessible = true }.get(master) as DataReceiveListener

        // One ECG sample with lead on, flash off, HR 72 and magnification 1000; only HR is checked
        // at the end.
        val sample = SampleData()
        sample.putData(DataType.DataKey.leadOn, true)
        sample.putData(DataType.DataKey.flash, false)
        sample.putData(DataType.DataKey.HR, 72)
        sample.putData(DataType.DataKey.magnification, 1000)
        // The sample goes under the key data through the SDK's callback singleton, with the
        // listener the service registered.
        DelegateDataReceiveCallback.getInstance().onReceiveData(device.deviceNative, mapOf<String, Any>("data" to sample), receiver)
        idle()

        // first throws if no reply with code 5007 came back.
        val reply = replies.first { it.what == 5007 }
        // Setting the app's class loader lets the bundle find DeviceModel and HealthData when it
        // unparcels them.
        reply.data.classLoader = HealthData::class.java.classLoader
        assertEquals(device.id, reply.data.getParcelable<DeviceModel>("device")!!.id)
        assertEquals(72, reply.data.getParcelable<HealthData>("data")!!.HR)
    }

    @Test
    fun theAutomaticBpScheduleFiresInsideItsDayWindowOnly() {
        val params = BPAutoTestParamsModel()
        params.autoTestOpen = true
        params.currDayStartTimeStr = "09:00"
        params.currDayEndTimeStr = "11:30"
        params.currDayInterval = 1f
        params.currNightStartTimeStr = "22:00"
        params.currNightEndTimeStr = "06:00"
        params.currNightInterval = 2f
        // Day window 09:00–11:30 every 1 h, night 22:00–06:00 every 2 h, handed to the service
        // under code 123.
        send(123, Bundle().apply { putParcelable("data", params) })
        val schedule = TimeCycleBPManager.getInstance(app)

        val next = schedule.getNextTestTime(DateUtils2.todayAtTime(10, 40, 0))
        // Hourly slots from 09:00 are 09:00, 10:00 and 11:00, so at 10:40 the next is 11:00; the
        // 1000 ms tolerance allows sub-second differences.
        assertTrue(Math.abs(next - DateUtils2.todayAtTime(11, 0, 0)) < 1000)
        // At 12:00, after the day window ends and before the night one starts, the schedule
        // returns 0.
        assertEquals(0L, schedule.getNextTestTime(DateUtils2.todayAtTime(12, 0, 0)))

        params.autoTestOpen = false
        send(123, Bundle().apply { putParcelable("data", params) })
        // With autoTestOpen off and the parameters resent, the same 10:40 query returns 0.
        assertEquals(0L, schedule.getNextTestTime(DateUtils2.todayAtTime(10, 40, 0)))
    }

    @Test
    fun aNightScheduleStartingAfterMidnightFiresInTheEarlyMorning() {
        val params = BPAutoTestParamsModel()
        params.autoTestOpen = true
        params.currDayStartTimeStr = "09:00"
        params.currDayEndTimeStr = "11:30"
        params.currDayInterval = 1f
        params.currNightStartTimeStr = "01:00"
        params.currNightEndTimeStr = "06:00"
        params.currNightInterval = 1f
        send(123, Bundle().apply { putParcelable("data", params) })

        // Night window 01:00–06:00 every 1 h gives slots 01:00, 02:00, 03:00…, so at 02:30 the
        // next is 03:00, even though the night start lies after midnight.
        val next = TimeCycleBPManager.getInstance(app).getNextTestTime(DateUtils2.todayAtTime(2, 30, 0))
        assertTrue(Math.abs(next - DateUtils2.todayAtTime(3, 0, 0)) < 1000)
    }

    @Test
    fun aScaleUserSyncTheScaleFailsIsAnsweredUnderItsRequestId() {
        val native = Device("AA:BB:CC:DD:EE:02", "HS2S 11070", -40)
        native.model = SdkDeviceModel.HS2S
        val scale = DeviceModel(native).also { it.setDeviceType(SdkDeviceModel.HS2S) }
        // A random UUID lets the test match the failure reply to this very request.
        val uuid = UUID.randomUUID()
        // The scale was never connected, so its first step (code 10011) fails at once.
        send(163, Bundle().apply {
            putSerializable("user", HealthUser("user1"))
            putParcelable("device", scale)
            putSerializable("uuid", uuid)
        })

        val reply = replies.first { it.what == 5006 }
        // The failure comes back under code 5006 and carries the same uuid it was sent with.
        assertEquals(uuid, reply.data.getSerializable("uuid"))
    }

    @Test
    fun aCodeTheServiceDoesNotHandleIsIgnored() {
        // Neither code 110 with a device nor 5007, a code the client receives, may produce a
        // reply; this also shows setup's code 100 sent none.
        send(110, Bundle().apply { putParcelable("device", patch()) })
        send(5007, Bundle())
        assertTrue(replies.isEmpty())
    }
}
