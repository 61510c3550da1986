package com.brirotro.vitalsmonitor.log

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.bp.AppLogUtil
import app.logging.AppLogger
import com.brirotro.sdk.common.utils.FileUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoggerTest {

    private fun logText(dir: File): String {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            val text = dir.listFiles()?.filter { it.name.startsWith("log_") }?.joinToString("") { it.readText() } ?: ""
            if (text.contains("after")) return text
            Thread.sleep(50)
        }
        return ""
    }

    @Test
    fun recordsReachTheFileLogOnlyOnceLoggingIsSwitchedOn() {
        val context = RuntimeEnvironment.getApplication()
        AppLogUtil.init(context)
        Logger.d("Sync", "before")
        Logger.init()
        Logger.e("Sync", "after")
        AppLogger.create("DataManager").error("tagged", IllegalStateException("boom"))

        val text = logText(File(FileUtils.getDataDir(context), AppLogUtil.getLogDir()))
        assertTrue(text.contains("Log[Sync,ERROR]") && text.contains("after"))
        assertTrue(text.contains("Log[DataManager,ERROR]") && text.contains("IllegalStateException: boom"))
        assertFalse(text.contains("before"))
    }
}
