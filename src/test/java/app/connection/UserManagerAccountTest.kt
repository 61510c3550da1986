/*
 * Checks that an account saved through UserManager is found again once its in-memory copy is
 * dropped, and that signing out removes it for good. restart() nulls the static currentAccount by
 * reflection, which leaves loadAccount only what saveAccount stored. setUp initialises MMKV before
 * any UserManager call.
 */
package app.connection

import android.app.Application
import app.bp.DeviceMode
import com.brirotro.vitalsmonitor.model.Account
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserManagerAccountTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
    }

    /** What a new process starts with: no account in memory. */
    private fun restart() {
        UserManager::class.java.getDeclaredField("currentAccount").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun accountSavedAtLoginIsLoadedAfterRestartAndClearedBySignOut() {
        val account = Account().apply {
            accountId = "1700000000000"
            organizationName = "ExampleOrg"
            userName = "SUBJ-0001"
            mode = DeviceMode.ONE
            access_token = "abc"
            token_type = "Bearer"
        }
        UserManager.getInstance(app).saveAccount(account)

        restart()
        val loaded = UserManager.loadAccount(app)!!
        assertEquals("SUBJ-0001", loaded.userName)
        assertEquals("ExampleOrg", loaded.organizationName)
        // The auth token joins token_type and access_token with a space, so Bearer and abc give
        // Bearer abc.
        assertEquals("Bearer abc", UserManager.getAuthToken(app))

        UserManager.getInstance(app).signOut()
        assertNull(UserManager.loadAccount(app))
        // Checked again after a restart, so a stored copy that survived the sign-out would show
        // here.
        restart()
        assertNull(UserManager.loadAccount(app))
    }
}
