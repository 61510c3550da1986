/*
 * First step of starting monitoring: once the set-device-parameter request succeeds, it logs the
 * record time and sends the start-monitor request for the serial number. That request carries the
 * time held in ref and hands its reply to StartMonitorCallback with the same ref. On error it
 * clears the manager's monitor-starting flag and logs.
 */
package app.ble.client

import android.content.Context

import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.HealthData

import app.data.VitalRepository

import app.bp.DateUtils2

import app.data.ContextErrorObserver

import app.error.ApiError

import kotlin.jvm.internal.Ref

internal class SetDeviceParameterCallback constructor(
    private val data: HealthData,
    private val sn: String,
    private val ref: Ref.ObjectRef<Long>,
    context: Context
) : ContextErrorObserver<Any>(context) {

    override fun handleResult(t: Any) {
        // Throws if recordTime is null, before the start-monitor request is made.
        val recordTime = data.recordTime!!
        val dateTime = DateUtils2.formatDateTime(data.recordTime!!)
        Logger.debug(
            "MELREVEX_DEBUG",
            "尝试开启monitor: setDeviceParameter请求 成功, 开始发送 start monitor请求 recordTime=$recordTime date=$dateTime"
        )
        VitalRepository.getInstance(context).apply {
            this.startMonitor(sn, ref.element).subscribe(StartMonitorCallback(ref, context))
        }
    }

    override fun handleError(error: ApiError) {
        ClientBLEManager.setMonitorStarting(false)
        Logger.debug("MELREVEX_DEBUG", "尝试开启monitor: setDeviceParameter请求 错误 : $error")
    }
}
