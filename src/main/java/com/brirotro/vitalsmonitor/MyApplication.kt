/*
 * Sets up the app process at startup: shared helpers, logging, key-value storage, crash reporting,
 * notification config and device slots are initialized in onCreate. In the main process only,
 * foreground and background switches are saved as system events tagged with the signed-in account.
 * The companion exposes the single instance, which is set during onCreate and read by the
 * listeners and by any caller of application.
 */
package com.brirotro.vitalsmonitor

import android.content.Context
import android.os.StrictMode
import app.base2.ActivityManager2
import app.ble.client.ClientBLEManager
import app.ble.client.DeviceService
import app.bp.NetworkMonitor
import app.bp.ProcessHelper
import app.bp.RecordingHistoryManager
import app.connection.NotiConfigManager
import app.connection.UserManager
import app.core.BaseApplication
import app.logging.AppLogger
import app.device.settings.DeviceSlotRegistry
import app.startup.AppInitializer
import app.util.ToastUtils
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.model.SystemEvent
import java.util.HashMap

class MyApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()

        ToastUtils.init(this)
        AppLogger.setLevel(Int.MAX_VALUE)
        NetworkMonitor.shared.init(this)//init network monitor
        // Stored before AppInitializer and the listeners run, since the listeners read it through
        // instance!!; anything calling application earlier in onCreate would throw.
        instance = this
        AppInitializer.init(this)

        // only main process
        if (ProcessHelper.isMainProcess(this)) {
            ActivityManager2.getInstance().register(this, object : ActivityManager2.ForegroundListener {
                override fun onBackground() {
                    // Without a saved account no event is recorded and, on foreground, monitoring
                    // is not restarted.
                    val account = UserManager.loadAccount(instance!!) ?: return
                    val sysEvent = SystemEvent()
                    sysEvent.timestamp = System.currentTimeMillis()
                    sysEvent.eventType = "enter background"
                    val sensorExtraMap = HashMap<String, String>()
                    // Null names become empty strings, so organization null and user "u1" give
                    // "_u1", stored in extras as the JSON {"sensorId":"_u1"}.
                    val sensor = (if (account.organizationName == null ) "" else account.organizationName) + "_" + (if (account.userName == null) "" else account.userName)
                    sensorExtraMap["sensorId"] = sensor
                    sysEvent.extras = GSON.toJson(sensorExtraMap)
                    RecordingHistoryManager.getInstance().saveSystemEvent(sysEvent)
                }

                override fun onForeground() {
                    val account = UserManager.loadAccount(instance!!) ?: return
                    val sysEvent = SystemEvent()
                    sysEvent.timestamp = System.currentTimeMillis()
                    sysEvent.eventType = "enter foreground"
                    val sensorExtraMap = HashMap<String, String>()
                    val sensor = (if (account.organizationName == null ) "" else account.organizationName) + "_" + (if (account.userName == null) "" else account.userName)
                    sensorExtraMap["sensorId"] = sensor
                    sysEvent.extras = GSON.toJson(sensorExtraMap)
                    RecordingHistoryManager.getInstance().saveSystemEvent(sysEvent)
                    // Runs only after the foreground event has been saved.
                    startMonitoringIfEnabled()
                }
            })
        }
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        // Initializes MMKV with its default root directory.
        MMKV.initialize(this)
        initCrashReporting()
        NotiConfigManager.obtain(this).loadConfig()
        DeviceSlotRegistry.syncSlots()

    }

    fun startMonitoringIfEnabled() {
        // BLE monitoring starts only when DeviceService reports it is ready; otherwise the call
        // does nothing.
        if (DeviceService.getInstance(application).isStateReady()) {
            ClientBLEManager.getInstance(this).startMonitoring()
        }
    }

    fun initCrashReporting() {
        val context: Context = getApplicationContext()
        CrashReport.setIsDevelopmentDevice(context, false)
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false) // 注意替换成您的 appId
    }

    companion object {
        /**
         * Null until onCreate runs; application and getInstance throw a NullPointerException if
         * read before then.
         */
        private var instance: MyApplication? = null

        val application: MyApplication
            get() = instance!!

        /** The name most callers use for [application]. */
        @JvmStatic
        fun getInstance(): MyApplication = application

        /** Java callers reach these through MyApplication.companion. */
        @JvmField
        val companion = this

    }
}
