/*
 * Holds one ActivityResultLauncher per Activity in a shared map keyed by the activity's hashCode.
 * registerLauncher stores a launcher, and getLauncher returns it, or null if none was registered.
 */
package app.device.settings

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher

/**
 * 统一管理各 Activity 对应的 ActivityResultLauncher (以 Activity 的 hashCode 为键)
 */
object ActivityLauncherRegistry {

    private var launchers = HashMap<Int, ActivityResultLauncher<Intent>>()

    fun getLauncher(activity: Activity): ActivityResultLauncher<Intent>? {
        return launchers[activity.hashCode()]
    }

    fun registerLauncher(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        // A second registration under the same hashCode replaces the earlier launcher.
        launchers[activity.hashCode()] = launcher
    }
}
