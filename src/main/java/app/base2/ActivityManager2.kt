/*
 * Tracks every created activity until it is destroyed, and counts started activities to tell
 * foreground from background. The listener hears onForeground when the count goes from 0 to 1, and
 * onBackground when it returns to 0. register must run first, since it sets the listener and hooks
 * up the lifecycle callbacks. finishAllQuietly marks the activities it finishes, so their stopping
 * does not report a move to the background.
 */
package app.base2

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the app's open activities and tells a listener when the app goes to the background (no
 * activity started) and back to the foreground.
 */
class ActivityManager2 private constructor() : Application.ActivityLifecycleCallbacks {

    interface ForegroundListener {
        fun onBackground()
        fun onForeground()
    }

    private val activities = mutableListOf<Activity>()
    /**
     * Activities started and not yet stopped; 0 means none is started.
     */
    private var startedCount = 0
    /**
     * Activities finished by finishAllQuietly, each kept here until it is destroyed.
     */
    private val quietlyFinished = mutableSetOf<Activity>()
    private var listener: ForegroundListener? = null

    fun register(application: Application, listener: ForegroundListener) {
        this.listener = listener
        application.registerActivityLifecycleCallbacks(this)
    }

    /**
     * An activity that is already finishing counts as closed.
     */
    fun isActivityOpen(cls: Class<out Activity>): Boolean = activities.any { it.javaClass == cls && !it.isFinishing }

    fun finishActivity(cls: Class<out Activity>) {
        // Matches the exact class only, not subclasses.
        activities.filter { it.javaClass == cls }.forEach { it.finish() }
    }

    /** Finishes every open activity without telling the listener that the app went to the background. */
    fun finishAllQuietly() {
        // The list is copied and cleared first, so the loop runs over a snapshot.
        val open = activities.toList()
        activities.clear()
        quietlyFinished.addAll(open)
        open.forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) listener?.onForeground()
    }

    override fun onActivityStopped(activity: Activity) {
        // A stop with no matching start is ignored, so the count never goes below zero. If the
        // last activity to stop was quietly finished, no move to the background is reported.
        if (startedCount == 0) return
        startedCount--
        if (startedCount == 0 && !quietlyFinished.contains(activity)) listener?.onBackground()
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        // The quiet mark is dropped once the activity is gone.
        quietlyFinished.remove(activity)
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        /**
         * Built once with the private constructor; getInstance always returns this one.
         */
        private val instance = ActivityManager2()

        @JvmStatic
        fun getInstance(): ActivityManager2 = instance
    }
}
