/*
 * Shows a titled selection together with a ValueCallback2, and binds each inherited lifecycle
 * callback to its event.
 */
package app.vitals.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import callback.ValueCallback2

interface SelectionView : BaseView {

    fun showSelection(title: String, callback: ValueCallback2)

    /**
     * The order comes from the lifecycle (create, start, resume, pause, stop, destroy), not from
     * this listing.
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
