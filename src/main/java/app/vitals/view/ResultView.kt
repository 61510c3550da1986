/*
 * Result screen contract: shows a result per device type, reports readiness, shows or hides detail
 * or an empty result, and learns when its host pauses.
 */
package app.vitals.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import ble.DeviceModel2.DeviceType

interface ResultView : BaseView {

    fun showResult(deviceType: DeviceType)

    fun isResultReady(): Boolean

    fun showDetail()

    fun showEmptyResult()

    fun hideDetail()

    /** The host is hidden (true) or shown again (false). */
    fun onPauseChanged(paused: Boolean)

    /**
     * Lifecycle events drive these calls in the order create, start, resume, pause, stop, destroy.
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
