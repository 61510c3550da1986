/*
 * Like the JsonCode callbacks, this sends the GSON-serialised result map to DeviceServer2 as
 * 0x13BA with the task uuid and code 0x2717. An error is also sent, as message 0x13BB carrying
 * uuid, code and message, after CallbackNotifier.notifyError has been called. Start, cancel and
 * posted data go to notifyComplete, notifyStart and notifyData.
 */
package com.brirotro.vitalsmonitor.device.server

import android.os.Bundle
import com.brirotro.sdk.Callback
import com.brirotro.sdk.CallbackNotifier
import com.brirotro.sdk.utils.GSON
import java.util.UUID

internal class JsonErrorCallback10007(
    private val uuid: UUID,
    private val server: DeviceServer2
) :
    Callback {

    override fun onError(errCode: Int, errMsg: String?) {
        CallbackNotifier.notifyError(this, errCode, errMsg)
        val bundle = Bundle()
        bundle.putSerializable("uuid", uuid)
        bundle.putInt("code", errCode)
        // toString turns a null errMsg into the text "null", so "message" is never a null string.
        bundle.putString("message", errMsg.toString())
        DeviceServer2.dispatchMessage(server, 0x13BB, bundle)
    }

    override fun onComplete(result: MutableMap<String, Any>?) {
        val bundle = Bundle()
        bundle.putSerializable("uuid", uuid)
        bundle.putString("data", GSON.toJson(result))
        bundle.putInt("code", 0x2717)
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
