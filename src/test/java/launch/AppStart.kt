package launch

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.brirotro.vitalsmonitor.hostTransmissionServer
import com.brirotro.vitalsmonitor.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.PointApp
import standin.StandInServers
import java.io.File

/**
 * Starts the app under Robolectric, its Android host, and prints the screens it reaches. It does
 * the host's part only: starts the server stand-ins and points the app's host settings at them,
 * lets Robolectric create MyApplication from the manifest, binds TransmissionServer for the
 * Messenger bridge as Android would, launches the launcher activity, and then opens each activity
 * the app starts, until the app starts no more.
 *
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * (not part of the test run: surefire excludes the launch package).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        println("application: ${app.javaClass.name}")
        StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0).use { servers ->
            print(servers.settings())
            PointApp.at(servers, app)
            hostTransmissionServer(app)

            var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup().get()
            println("screen: ${activity.javaClass.simpleName}")
            val reached = mutableListOf(activity.javaClass.simpleName)
            while (reached.size < 20) {
                val next = waitForStartedActivity(app) ?: break
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(cls, next).setup().get()
                println("screen: ${cls.simpleName}")
                reached += cls.simpleName
            }
            println("screens reached: ${reached.joinToString(" -> ")}")
        }
    }

    /** Runs the main looper while background work (network replies) comes in, for up to 10 s. */
    private fun waitForStartedActivity(app: Application): Intent? {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }
}
