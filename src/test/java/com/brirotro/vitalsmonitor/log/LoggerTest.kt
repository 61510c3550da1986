/*
 * Checks that Logger prints nothing logged before Logger.init and prints later records, AppLogger
 * errors with their exception included, as read back through Robolectric's ShadowLog.
 */
package com.brirotro.vitalsmonitor.log

import android.app.Application
import app.bp.AppLogUtil
import app.logging.AppLogger
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoggerTest {

    /**
     * Polls ShadowLog every 50 ms for up to 5 s until both the after and boom records show, then
     * returns whatever is there so a failing assertion shows what was printed.
     */
    private fun printed(): String {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            val text = ShadowLog.getLogs().joinToString("\n") { it.msg }
            if (text.contains("after") && text.contains("boom")) return text
            Thread.sleep(50)
        }
        return ShadowLog.getLogs().joinToString("\n") { it.msg }
    }

    @Test
    fun recordsArePrintedOnlyOnceLoggingIsSwitchedOn() {
        AppLogUtil.init(RuntimeEnvironment.getApplication())
        Logger.d("Sync", "before")
        Logger.init()
        Logger.e("Sync", "after")
        AppLogger.create("DataManager").error("tagged", IllegalStateException("boom"))

        val text = printed()
        // Each printed message carries a Log[tag,LEVEL] prefix, e.g. Log[Sync,ERROR] for the
        // record logged after init.
        assertTrue(text.contains("Log[Sync,ERROR]") && text.contains("after"))
        assertTrue(text.contains("Log[DataManager,ERROR]") && text.contains("IllegalStateException: boom"))
        assertFalse(text.contains("before"))
    }
}
