package com.brirotro.vitalsmonitor.device.server

import android.content.Context
import app.settings.AppInfoStore
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.base.DeviceHub
import com.brirotro.sdk.repository.device.DataUploader
import com.brirotro.vdireaderimpl.VDIBleThermometer
import com.brirotro.vitalsmonitor.device.ScanManager
import devicescan.BloodPressureScanner
import devicescan.CommonBleScanner
import devicescan.GenericDeviceScanner
import devicescan.OximeterScanner

/**
 * Starts the service process's device work when TransmissionServer is created: the SDK's cloud
 * address and reconnect listener, the scanners, the VV200 thermometer reader and the automatic BP
 * schedule.
 */
class ServerLauncher private constructor(private val context: Context) {

    private var started = false

    fun start() {
        if (started) return
        started = true
        val server = DeviceServer.getInstance(context)
        server.updateBaseUrl()
        // The SDK's cloud calls (subject, kit and device binding, uploads) go out with its token:
        // it signs in with the app's credentials, and gets its first token now.
        VitalClient.getInstance().setAppId(AppInfoStore.encodedAppId).setAppKey(AppInfoStore.encodedSecret)
        DataUploader.getInstance().refreshToken(null, true)
        DeviceHub.getInstance().connectionManager?.setConnectResumeListener(server.connectListener)
        val reader = VDIBleThermometer(context)
        reader.setListener(VdiCommonListener(context))
        server.thermometerReader = reader
        ScanManager.getInstance(context).apply {
            setPrimaryScanner(CommonBleScanner(reader))
            setV300Scanner(GenericDeviceScanner(context))
            setSpo2Scanner(OximeterScanner(context))
            setBp5sScanner(BloodPressureScanner(context))
        }
        TimeCycleBPManager.getInstance(context).startTimer()
    }

    companion object {
        @Volatile
        private var instance: ServerLauncher? = null

        fun get(ctx: Context): ServerLauncher = instance ?: synchronized(this) {
            instance ?: ServerLauncher(ctx.applicationContext).also { instance = it }
        }
    }
}
