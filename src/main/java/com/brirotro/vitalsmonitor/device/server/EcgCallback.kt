/*
 * Turns an ECG task's callbacks into DeviceServer2.dispatchMessage calls with what 0x13B0, each
 * Bundle carrying the task uuid and a TaskState ordinal under "value1". Progress, error,
 * completion and cancel are sent this way, while start and posted data go to CallbackNotifier
 * instead.
 */
package com.brirotro.vitalsmonitor.device.server

import android.os.Bundle
import com.brirotro.sdk.CallbackNotifier
import com.brirotro.sdk.open.ECGCallback
import app.devices.TaskState
import java.util.UUID

internal class EcgCallback(private val uuid: UUID, private val server: DeviceServer2) :
    ECGCallback {
    override fun onProgress(progress: Int) {
        val bundle = Bundle()
        bundle.putSerializable("uuid", uuid)
        bundle.putInt("value1", TaskState.PROGRESS.ordinal)
        // value1 is the enum ordinal, so reordering TaskState changes the numbers receivers get.
        bundle.putInt("value2", progress)
        DeviceServer2.dispatchMessage(server, 0x13B0, bundle)
    }

    override fun onError(errCode: Int, errMsg: String?) {
        val bundle = Bundle()
        bundle.putSerializable("uuid", uuid)
        bundle.putInt("value1", TaskState.ERROR.ordinal)
        bundle.putInt("code", errCode)
        bundle.putString("message", errMsg)
        DeviceServer2.dispatchMessage(server, 0x13B0, bundle)
    }

    /**
     * The result map is dropped, so receivers learn only that the task completed.
     */
    override fun onComplete(result: MutableMap<String, Any>?) {
        val bundle = Bundle()
        bundle.putSerializable("uuid", uuid)
        bundle.putInt("value1", TaskState.COMPLETE.ordinal)
        DeviceServer2.dispatchMessage(server, 0x13B0, bundle)
    }

    override fun onStart() {
        // Start is reported to CallbackNotifier as a completion and sends no 0x13B0 message.
        CallbackNotifier.notifyComplete(this)
    }

    override fun onCancel() {
        val bundle = Bundle()
        bundle.putSerializable("uuid", uuid)
        bundle.putInt("value1", TaskState.CANCEL.ordinal)
        DeviceServer2.dispatchMessage(server, 0x13B0, bundle)
    }

    override fun onDataPost(data: MutableMap<*, *>?) {
        CallbackNotifier.notifyData(this, data)
    }
}
