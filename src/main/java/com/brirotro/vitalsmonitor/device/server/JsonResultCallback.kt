/*
 * Posts the result map as JSON to DeviceServer2 under message 0x13BA with the uuid and code 0.
 * Errors go only to CallbackNotifier.notifyError, and start, cancel and posted data go to
 * notifyComplete, notifyStart and notifyData.
 */
package com.brirotro.vitalsmonitor.device.server

import android.os.Bundle
import com.brirotro.sdk.Callback
import com.brirotro.sdk.CallbackNotifier
import com.brirotro.sdk.utils.GSON
import java.util.UUID

internal class JsonResultCallback(private val uuid: UUID, private val server: DeviceServer2) :
    Callback {

    override fun onError(errCode: Int, errMsg: String?) {
        CallbackNotifier.notifyError(this, errCode, errMsg)
    }

    override fun onComplete(result: MutableMap<String, Any>?) {
        val bundle = Bundle()
        bundle.putSerializable("uuid", uuid)
        bundle.putString("data", GSON.toJson(result))
        // Code 0 sets these replies apart from the callbacks that send 0x13BA with their own fixed
        // codes.
        bundle.putInt("code", 0)
        DeviceServer2.dispatchMessage(server, 0x13BA, bundle)
    }

    override fun onStart() {
        CallbackNotifier.notifyComplete(this)
    }

    override fun onCancel() {
        CallbackNotifier.notifyStart(this)
    }

    override fun onDataPost(data: MutableMap<*, *>?) {
        CallbackNotifier.notifyData(this, data)
    }

}
