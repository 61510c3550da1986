/*
 * Lifecycle-aware layout contract that refreshes its layout and is told when its host is hidden or
 * shown again.
 */
package app.vitals.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

interface LayoutLifecycleView : BaseView {

    fun refreshLayout()

    /** The host is hidden (true) or shown again (false). */
    fun onPauseChanged(paused: Boolean)

    /**
     * These annotated overrides run in lifecycle order, not in the order written here.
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
