package com.brirotro.vitalsmonitor.device.server

import android.content.Context
import app.settings.AppInfoStore
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.base.DeviceHub
import com.brirotro.sdk.model.DeviceModel as SdkDeviceModel
import com.brirotro.sdk.open.repository.UploadListener
import com.brirotro.sdk.repository.Uploader
import com.brirotro.sdk.repository.device.DataUploader
import com.brirotro.vdireaderimpl.VDIBleThermometer
import com.brirotro.vitalsmonitor.device.ScanManager
import com.brirotro.vitalsmonitor.model.datasync.DataSyncModel
import devicescan.BloodPressureScanner
import devicescan.CommonBleScanner
import devicescan.GenericDeviceScanner
import devicescan.OximeterScanner

/**
 * Starts the service process's device work when TransmissionServer is created: the SDK's cloud
 * address and reconnect listener, the uploader's listener, the scanners, the VV200 thermometer reader
 * and the automatic BP schedule.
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
        Uploader().setListener(uploadRelay)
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

    /**
     * The SDK uploader's progress, network error and end go to the clients as message 5014 (the
     * sync card), each device's uploaded rows as 153. The ECG progress comes as the fraction
     * uploaded, the seconds left, the rows left and the network error.
     */
    private val uploadRelay = object : UploadListener {
        private val clients get() = DeviceServer2.getInstance(context)
        override fun onEcgUploadProgress(totalFileSize: Double, currentFileSize: Long, uploadFileSizeSpeed: Long, isEnd: Boolean) =
            clients.sendDataSync(DataSyncModel(1, totalFileSize, uploadFileSizeSpeed, currentFileSize))
        override fun onEcgUploadFinished() = clients.sendDataSync(DataSyncModel(percent = 100.0, completed = true))
        override fun onNetError(netError: Boolean) = clients.sendDataSync(DataSyncModel(100, errorOccurred = netError))
        override fun onUpload(deviceId: String?, model: SdkDeviceModel?, current: Long, totalCount: Long, remainCount: Long) =
            clients.sendUploadRecord(deviceId, model, current, totalCount, remainCount)
        override fun onUpload(deviceId: String?, current: Long, totalCount: Long, remainCount: Long) {}
        override fun onUpload(deviceId: String?, current: Long) {}
        override fun onTotalDataCountChange(increment: Long, total: Long) {}
    }

    companion object {
        @Volatile
        private var instance: ServerLauncher? = null

        fun get(ctx: Context): ServerLauncher = instance ?: synchronized(this) {
            instance ?: ServerLauncher(ctx.applicationContext).also { instance = it }
        }
    }
}
