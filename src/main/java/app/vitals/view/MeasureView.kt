/*
 * Lifecycle-aware contract that displays a measurement's running flag, its elapsed time in
 * milliseconds and its progress.
 */
package app.vitals.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

interface MeasureView : BaseView {

    /**
     * The time is a Float rather than a Long, so fractional milliseconds can pass through.
     */
    fun showMeasure(measuring: Boolean, timeMillis: Float, progress: Float)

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
