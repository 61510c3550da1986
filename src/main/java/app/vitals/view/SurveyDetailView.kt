/*
 * Survey detail contract: shows a survey's state and its boolean result, hides the survey and
 * reports whether it is open, with annotated lifecycle callbacks.
 */
package app.vitals.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.brirotro.vitalsmonitor.model.http.DCTSurveysModel

interface SurveyDetailView : BaseView {

    /** Refreshes the surveys and shows the state of [survey]. */
    fun showSurveyDetail(survey: DCTSurveysModel)

    fun showSurveyResult(survey: DCTSurveysModel, result: Boolean)

    fun hideSurvey()

    fun isSurveyOpen(): Boolean

    /**
     * Callbacks run in lifecycle order, not declaration order, once an implementation observes a
     * Lifecycle.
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
