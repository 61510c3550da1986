/*
 * Counts started-but-not-stopped activities once registered as an Application's lifecycle
 * callback, so isForeground can report whether any activity is visible.
 */
package com.brirotro.sdk.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class AppLifecycleTracker : Application.ActivityLifecycleCallbacks{
    @Volatile
    private var numStarted = 0

    fun isForeground(): Boolean {
        // Two starts and one stop leave 1, still foreground; matching stops bring it back to 0.
        return numStarted > 0
    }
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        numStarted++
    }
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        numStarted--
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

}
