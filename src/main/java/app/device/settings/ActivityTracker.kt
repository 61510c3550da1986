package app.device.settings

import android.app.Activity
import java.util.concurrent.ConcurrentHashMap

// ============================================================
// Activity 追踪
// ============================================================
object ActivityTracker {

    // Activity 列表
    private var activities: ConcurrentHashMap<Int, Activity> = ConcurrentHashMap()

    /**
     * Activities are keyed by hashCode, so tracking the same instance again is ignored. Entries
     * are removed only by finishAll.
     */
    fun track(act: Activity) {
        if(!activities.containsKey(act.hashCode())) {
            activities.put(act.hashCode(), act)
        }
    }

    /**
     * Each entry is removed before finish is called. ConcurrentHashMap iteration tolerates removal
     * during the loop.
     */
    fun finishAll() {
        for (entry in activities.entries) {
            val act = entry.value
            activities.remove(entry.key)
            act.finish()
        }
    }


}
