/*
 * Visibility contract that reports whether the screen is visible and whether it is paused, with
 * annotated lifecycle callbacks.
 */
package app.vitals.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import mvp.BasePresenter

interface VisibilityView : BasePresenter {

    /**
     * The two queries are independent; this contract does not tie them together.
     */
    fun isVisible(): Boolean

    fun isPaused(): Boolean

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
