/*
 * Ignores error and completion, and forwards start, cancel and posted data to CallbackNotifier as
 * notifyComplete, notifyStart and notifyData respectively.
 */
package com.brirotro.vitalsmonitor.device.server

import com.brirotro.sdk.Callback
import com.brirotro.sdk.CallbackNotifier

internal class ForwardingCallback : Callback {
    override fun onError(code: Int, message: String?) {
    }

    override fun onComplete(result: MutableMap<String, Any>?) {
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
