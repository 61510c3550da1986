package com.brirotro.vitalsmonitor.device.server

import android.os.Bundle
import com.brirotro.sdk.Callback
import com.brirotro.sdk.CallbackNotifier
import com.google.gson.JsonElement
import java.util.UUID

/**
 * Sends a "data" string from the result back to the server under message 0x13B9, tagged with the
 * request uuid.
 */
internal class StringDataCallback(private val uuid: UUID, private val server: DeviceServer2) :
    Callback {

    override fun onError(errCode: Int, msg: String) {
        CallbackNotifier.notifyError(this, errCode, msg)
        // Errors go to the server through sendError rather than through dispatchMessage.
        server.sendError(uuid, errCode, msg)
    }

    override fun onComplete(result: MutableMap<String, Any>?) {
        CallbackNotifier.notifyEvent(this, result)
        val bundle = Bundle()
        bundle.putSerializable("uuid", uuid)
        // With a null result the message carries only "uuid". The SDK hands the reply's fields on
        // as JSON elements (GSON.toMap), so "data" is read as the text it holds; a missing "data"
        // makes the cast throw.
        if (result != null) {
            bundle.putString("data", (result["data"] as JsonElement).asString)
        }
        DeviceServer2.dispatchMessage(server, 0x13B9, bundle)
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
