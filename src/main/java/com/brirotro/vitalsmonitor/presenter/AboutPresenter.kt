/*
 * Fills the About list with app version, SDK version and app mode rows, and opens a log-file list
 * after rapid taps on the first row. start() pushes each row to the view through showReport, then
 * calls the parent start. onItemClick keeps a tap count and the time of the first tap across
 * calls. When the count reaches the threshold inside the time window, it gathers the app and SDK
 * log directories and launches the list activity.
 */
package com.brirotro.vitalsmonitor.presenter

import eu.davidea.flexibleadapter.FlexibleAdapter
import android.view.View
import app.base2.BaseActivity
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.common.utils.FileUtils
import com.brirotro.sdk.common.utils.log.VitalLog
import com.brirotro.vitalsmonitor.ui.settings.LogListActivity
import app.vitals.view.LifecycleView
import app.vitals.view.ReportView
import vitals.ui.view.AboutInfoItem
import java.io.File
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.bp.AppLogUtil
import app.bp.DeviceMode
import app.bp.AppUtils2

class AboutPresenter(activity: BaseActivity) :
    DevicePresenter<ReportView>(activity),
    LifecycleView, FlexibleAdapter.OnItemClickListener {
    companion object {
        /**
         * flag is a shared companion value that nothing in this class reads.
         */
        private var flag = 1
    }

    private var tapCount = 0
    private var lastTapTime: Long = 0L
    private val tapThreshold = 20

    override fun start() {
        try {
            val version = AppUtils2.getAppVersionName()
            if (version != null && version.isNotEmpty()) {
                val strVersion = version.split(".")
                val major = strVersion[0]
                val minor = strVersion[1]
                val patch = strVersion[2]
                val mVersion = "v$major.$minor.$patch"
                val mKey: String = context.getString(ResourceIds2.appVersion)
                view.showReport(AboutInfoItem(AboutItem(mKey, mVersion)))
            } else {
                val mKey: String = context.getString(ResourceIds2.appVersion)
                val mVersion: String = context.getString(ResourceIds2.versionUnavailable)
                view.showReport(AboutInfoItem(AboutItem(mKey, mVersion)))
            }
        } catch (e: Exception) {
            val mKey: String = context.getString(ResourceIds2.appVersion)
            val mVersion: String = context.getString(ResourceIds2.versionUnavailable)
            view.showReport(AboutInfoItem(AboutItem(mKey, mVersion)))
        }

        val mKeyTime: String = context.getString(ResourceIds2.sdkVersion)
        val mValueTime: String = "v${VitalClient.getInstance().getVersion()}"
        view.showReport(AboutInfoItem(AboutItem(mKeyTime, mValueTime)))

        // 以下两项只创建，不显示
        val mExpModelKey: String = context.getString(ResourceIds2.buildType)
        val mExpModelValue = "release"
        AboutInfoItem(AboutItem(mExpModelKey, mExpModelValue))

        val mDevModelsKey: String = context.getString(ResourceIds2.deviceModel)
        val mDevModelsValue = SettingsStore.getDeviceModel()
        AboutInfoItem(AboutItem(mDevModelsKey, mDevModelsValue))

        val mAppModelKey: String = context.getString(ResourceIds2.appMode)
        // The shown value is the enum ordinal as text, so the first mode appears as "0".
        val mAppModelValue = SettingsStore.getAppMode(context).ordinal.toString()
        val mAppModelItem = AboutInfoItem(AboutItem(mAppModelKey, mAppModelValue))
        SettingsStore.getAppMode(context)
        DeviceMode.Companion
        view.showReport(mAppModelItem)
        super.start()
    }

    override fun onItemClick(view: View?, position: Int): Boolean {
        when (position) {
            0 -> {
                // 5秒内连续点击20次打开日志列表
                if (tapCount > tapThreshold) {
                    tapCount = 0
                    return false
                }
                if (tapCount > 0) {
                    val currentTime: Long = System.currentTimeMillis()
                    if (currentTime - lastTapTime > 5000) {
                        tapCount = 0
                    }
                }

                tapCount++

                if (tapCount == 1)
                    lastTapTime = System.currentTimeMillis()
                if (tapCount == tapThreshold && System.currentTimeMillis() - lastTapTime <= 5000) {
                    val app_path = FileUtils.getDataDir(context).absolutePath + "/" + AppLogUtil.getLogDir() + "/"
                    // The SDK log directory name is read by reflection from the static
                    // VITALSDK_LOG_DIR field, which is why get takes null. A missing field throws
                    // here, because nothing catches it.
                    val aClass = Class.forName(VitalLog::class.java.name)
                    val vitalsdk_log_dir = aClass.getDeclaredField("VITALSDK_LOG_DIR")
                    vitalsdk_log_dir.isAccessible = true
                    val sdk_log_dir = vitalsdk_log_dir.get(null) as String
                    val sdk_path =
                        FileUtils.getDataDir(context).absolutePath + "/" + sdk_log_dir + "/"
                    val paths = arrayListOf<String>()
                    paths.add(File(app_path).absolutePath)
                    paths.add(File(sdk_path).absolutePath)

                    val mIntent = LogListActivity.createIntent(context, paths)
                    this.view.startActivity(mIntent)
                    tapCount = 0
                }
            }
        }
        // Every path returns false, so the click is never reported as consumed.
        return false
    }

    inner class AboutItem(val title: String?, val message: String?) {}
}
