package com.brirotro.vitalsmonitor.ui.calibrate

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.ble.client.ClientBLEManager
import app.ble.client.DeviceService
import app.bp.ScaleUserManager
import app.connection.UserManager
import app.resources2.ResourceIds2
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import calibration.CalibrationStore
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import com.brirotro.vitalsmonitor.presenter.CaliPosPresenter
import com.brirotro.vitalsmonitor.ui.pair.ServiceDouble
import com.brirotro.vitalsmonitor.ui.pair.ServiceDouble.Companion.idle
import com.brirotro.vitalsmonitor.ui.pair.ServiceDouble.Companion.patch
import com.brirotro.vitalsmonitor.ui.scale.ScaleDeviceSetupProfileActivity
import com.brirotro.vitalsmonitor.ui.scale.ScalePrepareMeasureActivity
import com.brirotro.vitalsmonitor.ui.scale.ScaleStartMeasureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Calibration and scale screens (issue 19), with the device service as a test double. */
@RunWith(RobolectricTestRunner::class)
class CalibrationAndScaleTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val service = ServiceDouble(app)

    @Before
    fun signedInAndBound() {
        service.bind()
        UserManager.getInstance(app).saveAccount(Account().apply { accountId = "1"; organizationName = "ExampleOrg"; userName = "SUBJ-1" })
    }

    @Test
    fun aTemperatureCalibrationStoresTheOffsetForThatUserAndDeviceAndCorrectsThePatch() {
        ClientBLEManager.getInstance(app).connect(patch())
        idle()
        // The patch's last temperature, as the service stores it, and the patch it came from.
        CalibrationStore.saveTempValue("36.0")
        CalibrationStore.saveEcgName("ECGRec_1")
        val screen = Robolectric.buildActivity(CalibrateTempActivity::class.java, CalibrateTempActivity.createIntent(app))
            .setup().get()

        screen.binding.btnCaliTempStart.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        // The reference 37.0 °C against the patch's 36.0 °C: +1.0 for SUBJ-1 on ECGRec_1 only.
        assertEquals(1.0f, CalibrationStore.getValue(CalibrationStore.buildKey("SUBJ-1", "ECGRec_1"))!!.toFloat(), 0.001f)
        assertEquals(null, CalibrationStore.getValue(CalibrationStore.buildKey("SUBJ-2", "ECGRec_1")))
        // The patch corrects its next readings by the offset sent to it.
        val pushed = service.sent(141).single().data
        assertEquals(1.0f, pushed.getFloat("value1"), 0.001f)
        assertEquals("ECGRec_1", pushed.getParcelable<DeviceModel>("device")!!.name)
    }

    @Test
    fun positionCalibrationAbortedByLeadOffShowsTheErrorNote() {
        ClientBLEManager.getInstance(app).connect(patch(leadOn = true))
        idle()
        val screen = Robolectric.buildActivity(
            CalibratePosActivity::class.java, CaliPosPresenter.createIntent(app, CaliPosPresenter.PageT.STEP1_START)
        ).setup().get()
        screen.binding.btnCaliPos.performClick()
        idle()
        assertEquals(1, service.sent(126).size)
        val stops = service.sent(151).size

        // The service reports the lead off (5041) while step 1 runs.
        DeviceService.getInstance(app).onMessage(5041, Bundle().apply { putBoolean("data", false) })
        idle()

        assertEquals(stops + 1, service.sent(151).size)
        val hint = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(ResourceIds2.leadOffHint), hint.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun aScaleUserSetUpAndAWeighingShowOnTheMeasureScreen() {
        val scale = DeviceModel("AA:BB:CC:DD:EE:02", "HS2S", -50, ConnectionState.UnConnect, DeviceType.SCALE)
        ClientBLEManager.getInstance(app).connect(scale)
        idle()
        val profile = Robolectric.buildActivity(
            ScaleDeviceSetupProfileActivity::class.java,
            Intent(app, ScaleDeviceSetupProfileActivity::class.java).putStringArrayListExtra("fields", arrayListOf())
        ).setup().get()
        profile.binding.btnNext.performClick()
        idle()
        assertEquals(1, service.sent(161).size)
        assertEquals(1, service.sent(160).size)

        val prepare = Robolectric.buildActivity(ScalePrepareMeasureActivity::class.java, shadowOf(profile).nextStartedActivity)
            .setup().get()
        prepare.binding.btnNext.performClick()
        val measure = Robolectric.buildActivity(ScaleStartMeasureActivity::class.java, shadowOf(prepare).nextStartedActivity)
            .setup().get()

        // The scale reports a weighing (service message 5052).
        val weighing = ScaleModel.CREATOR.createFromParcel(Parcel.obtain()).apply {
            weight = 70.5f
            recordTime = System.currentTimeMillis()
        }
        DeviceService.getInstance(app).onMessage(5052, Bundle().apply {
            putParcelable("device", ClientBLEManager.getInstance(app).scaleFlow.value)
            putParcelable("data", weighing)
        })
        idle()

        assertEquals(ScaleUserManager.getInstance().formatWeightWithUnit(70.5f), measure.binding.tvResult.text.toString())
        assertTrue(service.sent(166).isNotEmpty())
    }
}
