/*
 * Last step of starting monitoring: a successful start-monitor reply records the state in
 * MelrevexStore and then sends the enable command to the device through DeviceService. An error
 * clears the manager's monitor-starting flag and logs it.
 */
package app.ble.client

import android.content.Context

import com.melrevex.realtime.detector.model.StartMonitor
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.melrevex.MelrevexCMD

import app.settings.MelrevexStore

import app.data.ContextErrorObserver

import app.error.ApiError

import kotlin.jvm.internal.Ref

internal class StartMonitorCallback constructor(
    private val ref: Ref.ObjectRef<Long>,
    context: Context
) : ContextErrorObserver<StartMonitor>(context) {

    override fun handleResult(response: StartMonitor) {
        Logger.debug("MELREVEX_DEBUG", "尝试开启monitor: start monitor请求 成功")

        // ✅ 1. 先保存状态
        val store = MelrevexStore
        // Only a stored 0 is replaced, so the first start time survives later starts; for example,
        // 0 becomes ref.element, while an existing nonzero value stays.
        if (store.getLastStartMonitorTime() == 0L) {
            store.setLastStartMonitorTime(ref.element)
        }
        store.setStartMonitorSuccess(true)
        // The report the server opened for this monitoring; EcgDataManager files the ECG rows under it.
        response.reportId?.let { store.setReportId(it) }

        // ✅ 2. 再发送开启命令
        DeviceService.getInstance(context).sendMelrevexCommand(
            MelrevexCMD(MelrevexCMD.EnumCMD.CMD_MSG_SEND_ENABLE_TRUE)
        )
    }

    override fun handleError(error: ApiError) {
        ClientBLEManager.setMonitorStarting(false)
        Logger.debug("MELREVEX_DEBUG", "尝试开启monitor: start monitor请求 错误 : $error")
    }
}
