/*
 * Record screen contract covering list refresh, summary, editor, device-type options and dialogs.
 * The stop, clear, reset, dismiss and refresh hooks have empty defaults, so implementations
 * override only those they use.
 */
package app.vitals.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import ble.DeviceModel2.DeviceType

interface RecordView : BaseView {

    fun showLoading()

    /**
     * hideDialog is abstract while dismissDialog has an empty default, so only hideDialog must be
     * implemented.
     */
    fun hideDialog()

    fun refreshList()

    fun showSummary()

    fun showEditor()

    fun stopRecord() {

    }

    fun showOption(deviceType: DeviceType)

    fun clearRecord() {

    }

    fun resetRecord() {

    }

    fun isSelectable(): Boolean

    fun hideList()

    fun closeEditor()

    /** Stops (true) or resumes (false) the updates while the screen is hidden. */
    fun setStopped(stopped: Boolean)

    fun dismissDialog() {

    }

    fun refreshData() {

    }

    /**
     * Annotated overrides fire in lifecycle order once an implementation observes a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    override fun onCreate()

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    override fun onResume()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    override fun onStart()

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    override fun onPause()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    override fun onStop()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy()

}
