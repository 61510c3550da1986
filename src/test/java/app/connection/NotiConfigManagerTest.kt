/*
 * Checks NotiConfigManager's notification throttling, with MMKV initialised first and the config
 * cleared and reloaded. A kind that has not been recorded may notify, and a recorded one is held
 * back for its interval. One kind never notifies, and an enabled quiet-hours window around the
 * current time blocks a notice that passed before.
 */
package app.connection

import android.app.Application
import app.connection.NotiConfigManager.DataType2
import app.connection.NotiConfigManager.NotiType
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotiConfigManagerTest {

    @Test
    fun notificationsFollowTheIntervalsAndQuietHours() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        val manager = NotiConfigManager.obtain(app)
        // Clearing before loading starts the test from the loaded defaults rather than from
        // whatever an earlier run stored.
        manager.clearConfig()
        manager.loadConfig()

        // A disconnect interval of 1 notifies every time; low battery waits its 20 minutes.
        assertTrue(manager.shouldNotify(DataType2.T_ECG, NotiType.T_DISCONN))
        assertTrue(manager.shouldNotify(DataType2.T_SPO2, NotiType.T_LOWBATTERY))
        manager.recordNotifyTime(DataType2.T_SPO2, NotiType.T_LOWBATTERY)
        assertFalse(manager.shouldNotify(DataType2.T_SPO2, NotiType.T_LOWBATTERY))
        // BP has no low-battery notification.
        assertFalse(manager.shouldNotify(DataType2.T_BP, NotiType.T_LOWBATTERY))

        // Quiet hours around now silence everything.
        val now = System.currentTimeMillis()
        val format = SimpleDateFormat("HH:mm")
        // The window runs an hour either side of now, so at 14:30 it is 13:30 to 15:30.
        manager.setQuietHours(format.format(Date(now - 60 * 60 * 1000)), format.format(Date(now + 60 * 60 * 1000)))
        manager.setEnabled(true)
        assertFalse(manager.shouldNotify(DataType2.T_ECG, NotiType.T_DISCONN))
    }
}
