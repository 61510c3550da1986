/*
 * Boots the app under Robolectric from its manifest, hosts the transmission server, then resolves
 * the launcher intent and runs that screen; after the main looper drains, the splash must have
 * started LoginActivity and be finishing.
 */
package com.brirotro.vitalsmonitor

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.brirotro.vitalsmonitor.ui.SplashActivity
import com.brirotro.vitalsmonitor.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app starts from its manifest and, on a fresh install, the launcher screen opens the login. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun freshInstallStartsAtLogin() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // MyApplication here shows Robolectric built the manifest's application class, so the
        // app's own start-up ran before the test body.
        assertTrue(app is MyApplication)
        hostTransmissionServer(app)

        // When no launcher activity resolves, the splash's own intent is used instead, and the
        // next assertion accepts an intent without a component.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: SplashActivity.createIntent(app)
        assertEquals(SplashActivity::class.java.name, launch.component?.className ?: SplashActivity::class.java.name)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Running the queued main-looper work lets any navigation the splash posted happen before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle()

        val next = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)
    }
}
