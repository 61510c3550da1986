/*
 * Static helpers shared across the app: reading the installed version name, checking for a German
 * locale, and a tap throttle. The throttle keeps a single shared timestamp, which isThrottled both
 * reads and rewrites through its getter and setter.
 */
package app.bp

import android.content.pm.PackageManager
import android.os.SystemClock
import com.brirotro.vitalsmonitor.MyApplication
import kotlin.math.abs

class AppUtils2 {
	companion object {
		fun getAppVersionName(): String {
			return try {
				MyApplication.application
						.packageManager
						.getPackageInfo(MyApplication.application.packageName, 0)
						.versionName ?: ""
			} catch (e: PackageManager.NameNotFoundException) {
				e.printStackTrace()
				""
			}
		}

		private var mLastCheckTime = 0L

		fun isGermanLocale(): Boolean {
			val locale = MyApplication.application.resources.configuration.locale
			return locale.language.startsWith("de")
		}

		//连续点击
		fun isThrottled(): Boolean {
			val interval = 500L
			// A call within 500 ms of the last accepted call returns true and leaves the timestamp
			// alone, so the window is measured from the last accepted call, not the last attempt.
			if (abs(getLastCheckTime() - SystemClock.elapsedRealtime()) < interval) {
				return true
			}
			updateLastCheckTime(SystemClock.elapsedRealtime())
			return false
		}

		fun getLastCheckTime(): Long {
			return mLastCheckTime
		}

		fun updateLastCheckTime(lastCheckTime: Long) {
			mLastCheckTime = lastCheckTime
		}
	}
}
