/*
 * Sends a finished request's result map, serialised by GSON, to DeviceServer2 as message 0x13BA
 * with the task uuid and the code 0x2714. Errors reach only CallbackNotifier.notifyError, and
 * start, cancel and posted data go to notifyComplete, notifyStart and notifyData.
 */
package com.brirotro.vitalsmonitor.device.server

import android.os.Bundle
import com.brirotro.sdk.Callback
import com.brirotro.sdk.CallbackNotifier
import com.brirotro.sdk.utils.GSON
import java.util.UUID

internal class JsonCodeCallback10004(
    private val uuid: UUID,
    private val server: DeviceServer2
) :
    Callback {

    override fun onError(errCode: Int, errMsg: String?) {
        CallbackNotifier.notifyError(this, errCode, errMsg)
    }

    override fun onComplete(result: MutableMap<String, Any>?) {
        val bundle = Bundle()
        bundle.putSerializable("uuid", uuid)
        bundle.putString("data", GSON.toJson(result))
        // The code is what tells this reply apart from the sibling callbacks that share 0x13BA.
        bundle.putInt("code", 0x2714)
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
