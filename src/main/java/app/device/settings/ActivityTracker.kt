/*
 * Keeps a map of live activities so they can all be finished together. The first call to track
 * registers one lifecycle callback with the Application. After that, destroyed activities drop out
 * of the map by themselves, and finishAll removes and finishes every remaining entry.
 */
package app.device.settings

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap

// ============================================================
// Activity 追踪
// ============================================================
object ActivityTracker {

    // Activity 列表
    private var activities: ConcurrentHashMap<Int, Activity> = ConcurrentHashMap()

    /**
     * This flag is read and set under the lock in track, so the lifecycle callback is registered
     * only once.
     */
    @Volatile
    private var callbacksRegistered = false

    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // The two-argument remove deletes the entry only while the key still maps to this
            // instance. A destroy that follows finishAll therefore finds nothing to remove.
            activities.remove(activity.hashCode(), activity)
        }
    }

    /**
     * Activities are keyed by hashCode, so tracking the same instance again is ignored. Entries
     * are removed by finishAll or when the activity is destroyed.
     */
    fun track(act: Activity) {
        synchronized(this) {
            if (!callbacksRegistered) {
                act.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                callbacksRegistered = true
            }
        }
        if(!activities.containsKey(act.hashCode())) {
            activities.put(act.hashCode(), act)
        }
    }

    fun finishAll() {
        // ConcurrentHashMap iterators tolerate removal during the loop. Each entry is removed
        // before its finish call.
        for (entry in activities.entries) {
            val act = entry.value
            activities.remove(entry.key)
            act.finish()
        }
    }


}
