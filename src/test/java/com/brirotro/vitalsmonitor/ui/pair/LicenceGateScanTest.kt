package com.brirotro.vitalsmonitor.ui.pair

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.ble.client.DeviceService
import ble.DeviceModel2.DeviceType
import com.brirotro.vitalsmonitor.device.server.TransmissionServer
import com.brirotro.vitalsmonitor.presenter.ScanningPresenter
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.pair.ServiceDouble.Companion.idle
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A scan started from the screen runs into the SDK's licence check, and the screen shows why. */
@RunWith(RobolectricTestRunner::class)
class LicenceGateScanTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aScanRefusedByTheLicenceGateShowsTheRefusal() {
        // Bluetooth, location and permissions as on a phone; the real service, in this process.
        ServiceDouble(app).bind()
        val binder = Robolectric.setupService(TransmissionServer::class.java)
            .onBind(Intent(app, TransmissionServer::class.java))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TransmissionServer::class.java), binder)
        DeviceService.getInstance(app).reset()
        DeviceService.getInstance(app).startIfIdle(false, null)
        idle()

        Robolectric.buildActivity(
            ScanningActivity::class.java,
            ScanningPresenter.createIntent(app, true, Intent(app, MainActivity::class.java), DeviceType.VV330)
        ).setup()
        idle()

        val refusal = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(refusal.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString().contains("license"))
    }
}
