/*
 * Reports every stage of an ECG task to DeviceServer2 as a what 0x13B0 message keyed by uuid, with
 * the stage's TaskState ordinal in "value1". Unlike EcgCallback, start is sent this way too, and
 * only posted data goes to CallbackNotifier.
 */
package com.brirotro.vitalsmonitor.device.server

import android.os.Bundle
import com.brirotro.sdk.CallbackNotifier
import com.brirotro.sdk.open.ECGCallback
import app.devices.TaskState
import java.util.UUID

internal class EcgStatusCallback(private val uuid: UUID, private val server: DeviceServer2) :
    ECGCallback {

    override fun onProgress(progress: Int) {
        val bundle = Bundle()
        bundle.putSerializable("uuid", uuid)
        bundle.putInt("value1", TaskState.PROGRESS.ordinal)
        // Progress is stored as given, with no range check.
        bundle.putInt("value2", progress)
        DeviceServer2.dispatchMessage(server, 0x13B0, bundle)
    }

    override fun onError(errCode: Int, errMsg: String?) {
        val bundle = Bundle()
        bundle.putSerializable("uuid", uuid)
        bundle.putInt("value1", TaskState.ERROR.ordinal)
        bundle.putInt("code", errCode)
        // errMsg may be null, and in that case "message" holds null.
        bundle.putString("message", errMsg)
        DeviceServer2.dispatchMessage(server, 0x13B0, bundle)
    }

    /**
     * Only the fact of completion is reported; the result map is not sent.
     */
    override fun onComplete(result: MutableMap<String, Any>?) {
        val bundle = Bundle()
        bundle.putSerializable("uuid", uuid)
        bundle.putInt("value1", TaskState.COMPLETE.ordinal)
        DeviceServer2.dispatchMessage(server, 0x13B0, bundle)
    }

    override fun onStart() {
        val bundle = Bundle()
        bundle.putSerializable("uuid", uuid)
        bundle.putInt("value1", TaskState.START.ordinal)
        DeviceServer2.dispatchMessage(server, 0x13B0, bundle)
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
