/*
 * Checks that a SystemEvent row created through CardiacScoutDatabase's cached ORMLite DAO is read
 * back by a fresh helper. Closing the database and nulling the static instance by reflection makes
 * getInstance build a new helper over the same file. Its query by eventType must then find the one
 * row with its timestamp.
 */
package app.data

import android.app.Application
import com.brirotro.vitalsmonitor.model.SystemEvent
import com.j256.ormlite.dao.Dao
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardiacScoutDatabaseTest {

    @Test
    fun recordIsKeptAcrossReopen() {
        val app = RuntimeEnvironment.getApplication()
        val db = CardiacScoutDatabase.getInstance(app)
        val dao: Dao<SystemEvent, Any> = db.getCachedDao(SystemEvent::class.java)
        dao.create(SystemEvent().apply {
            timestamp = 1_700_000_000_000
            eventType = "enter background"
        })
        // A new process opens the file again with a new helper.
        db.close()
        CardiacScoutDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

        val events = CardiacScoutDatabase.getInstance(app).getCachedDao<SystemEvent, Any>(SystemEvent::class.java)
            .queryForEq("eventType", "enter background")
        assertEquals(1, events.size)
        assertEquals(1_700_000_000_000, events[0].timestamp)
    }
}
