/*
 * Acts on a reply from the other process: completion logs it and removes manager.timerTask from
 * manager.handler, so that queued task does not run, while errors, cancel and data posts only
 * defer to the Callback defaults.
 */
package app.ble.client

import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.log.Logger

internal class ProcessAliveCallback(private val manager: ClientBLEManager) : Callback {

    override fun onStart() {
        super.onStart()
    }

    override fun onComplete(data: MutableMap<String, Any>?) {
        super.onComplete(data)
        Logger.debug("ProcessCommunicationTag", "Received reply message, the process is still alive")
        manager.handler.removeCallbacks(manager.timerTask)
    }

    override fun onError(code: Int, message: String?) {
        super.onError(code, message)
    }

    override fun onCancel() {
        super.onCancel()
    }

    override fun onDataPost(data: MutableMap<*, *>?) {
        super.onDataPost(data)
    }

}
