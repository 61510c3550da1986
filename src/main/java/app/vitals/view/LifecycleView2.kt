/*
 * Carries only the base lifecycle callbacks, each annotated with the event that triggers it.
 */
package app.vitals.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import mvp.BasePresenter

interface LifecycleView2 : BasePresenter {

    /**
     * A registered observer sees create, start and resume, then pause, stop and destroy, whatever
     * the declaration order.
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
