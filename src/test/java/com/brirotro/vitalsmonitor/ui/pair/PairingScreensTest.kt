package com.brirotro.vitalsmonitor.ui.pair

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import adapter.SensorSelectItemData
import app.ble.client.ClientBLEManager
import app.devices.DeviceModelType
import app.resources2.ResourceIds2

import app.settings.SettingsStore
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import com.brirotro.vitalsmonitor.device.server.DeviceServer2
import com.brirotro.vitalsmonitor.device.server.TimeCycleBPManager
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.FirmwarePresenter
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.pair.ServiceDouble.Companion.idle
import com.brirotro.vitalsmonitor.ui.pair.ServiceDouble.Companion.patch
import com.brirotro.vitalsmonitor.ui.settings.FirmwareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The pairing and device-management screens (issue 15), each through the screens the app opens. */
@RunWith(RobolectricTestRunner::class)
class PairingScreensTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val service = ServiceDouble(app)
    private val home = Intent(app, MainActivity::class.java)

    @Before
    fun bind() = service.bind()

    @Test
    fun aPatchFoundBehindTheGateIsPairedAndShowsItsBatteryAndFirmware() {
        val prepare = Robolectric.buildActivity(
            PairPrepareActivity::class.java, PairPreparePresenter.createIntent(app, true, home, DeviceType.VV330)
        ).setup().get()
        prepare.onSensorSelected(SensorSelectItemData(DeviceModelType.M_VV330))
        val scanning = Robolectric.buildActivity(ScanningActivity::class.java, shadowOf(prepare).nextStartedActivity)
            .setup().get()
        idle()
        assertEquals(1, service.sent(111).size)

        // Behind the licence gate: the patch reaches the scan as the service reports a find.
        ClientBLEManager.getInstance(app).addDevice(patch())
        idle()
        val list = scanning.binding.rv
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()

        assertEquals("AA:BB:CC:DD:EE:01", service.sent(102).single().data.getParcelable<DeviceModel>("data")!!.id)
        val paired = Robolectric.buildActivity(PairedActivity::class.java, shadowOf(scanning).nextStartedActivity)
            .setup().get()
        idle()
        assertEquals(app.getString(ResourceIds2.batteryLevel, "80%"), paired.binding.tvBattery.text.toString())
        assertEquals(app.getString(ResourceIds2.firmwareVersion, "2.2.0.0049"), paired.binding.tvFirmwareVersion.text.toString())
    }

    @Test
    fun unpairingOnTheDetailScreenDisconnectsThePatch() {
        ClientBLEManager.getInstance(app).connect(patch())
        idle()
        val detail = Robolectric.buildActivity(
            PatchInfoActivity::class.java, PatchInfoActivity.createIntent(app, DeviceType.VV330, false, home)
        ).setup().get()
        idle()

        detail.binding.btnDelete.performClick()
        idle()

        assertEquals("AA:BB:CC:DD:EE:01", service.sent(104).single().data.getParcelable<DeviceModel>("data")!!.id)
        assertEquals(ConnectionState.UnConnect, ClientBLEManager.getInstance(app).deviceFlow.value!!.connectionState)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun aSavedBpScheduleIsTheOneTheServiceMeasuresBy() {
        SettingsStore.setBpAutoMeasureEnabled(true, app)
        val screen = Robolectric.buildActivity(
            PatchInfoBPActivity::class.java, PatchInfoBPActivity.createIntent(app, DeviceType.BP5S)
        ).setup().get()
        screen.binding!!.tvDayLowTime.performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val before = screen.binding!!.tvDayLowTime.tag.toString()
        val wheel = picker.findViewById<android.view.ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as NumberPicker
        wheel.value = wheel.displayedValues.indexOfFirst { it != before && it > "08:00" }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val start = screen.binding!!.tvDayLowTime.tag.toString()

        screen.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()

        // The service process takes the schedule the screen sent and measures by it.
        DeviceServer2.getInstance(app).onCustomMessage(123, service.sent(123).last().data)
        val at = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, start.substringBefore(':').toInt())
            set(Calendar.MINUTE, start.substringAfter(':').toInt())
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // The next measurement falls on the saved start (to the minute).
        assertEquals(at / 60_000, TimeCycleBPManager.getInstance(app).getNextTestTime(at - 60_000) / 60_000)
    }

    @Test
    fun aFirmwareUpdateIsRefusedOnALowBattery() {
        // Not charging and not cleared for an update on battery.
        val old = patch(battery = 20, fw = "2.2.0.0040").apply { batteryStatus = DeviceModel.ChargeStatus.NOT_INCHARGING }
        ClientBLEManager.getInstance(app).connect(old)
        idle()
        val screen = Robolectric.buildActivity(
            FirmwareActivity::class.java, FirmwareActivity.createIntent(app, DeviceType.VV330, home)
        ).setup().get()
        idle()
        assertEquals(app.getString(ResourceIds2.tip_orr), screen.binding.tvTips.text.toString())

        (screen.mPresenter as FirmwarePresenter).setConnected(false)
        idle()
        assertEquals(app.getString(ResourceIds2.lowBattery), ShadowToast.getTextOfLatestToast())
        assertTrue(service.sent(113).isEmpty())
    }
}
