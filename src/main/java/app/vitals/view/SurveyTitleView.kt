/*
 * Shows a survey title string and a surveys model, plus the inherited lifecycle callbacks bound to
 * their events.
 */
package app.vitals.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.brirotro.vitalsmonitor.model.http.DCTSurveysModel

interface SurveyTitleView : BaseView {

    fun showSurveyTitle(title: String)

    fun showSurvey(surveys: DCTSurveysModel)

    /**
     * A registered observer receives these in the order create, start, resume, pause, stop,
     * destroy.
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
