/*
 * Forwards each SystemEvent in the completed reply's "data" list to manager.handleSystemEvent in
 * list order. A null map is ignored, and a missing or non-list entry throws from the cast. Other
 * callbacks keep the Callback defaults.
 */
package app.ble.client

import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.model.SystemEvent

internal class SystemEventCallback(private val manager: ClientBLEManager) : Callback {

    override fun onStart() {
        super.onStart()
    }

    override fun onComplete(data: MutableMap<String, Any>?) {
        data?.let {
            val list = it["data"] as List<SystemEvent>
            list.forEach { event ->
                manager.handleSystemEvent(event)
            }
        }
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
