/*
 * Robolectric tests of BaseActivity's template methods, run with a plain Application instead of
 * the manifest's. Screen overrides every hook so that it appends a tag to calls; the tests compare
 * that list with the expected order. BackHandlingScreen swaps in its own back handling, and
 * Presenter records the MVPBasePresenter hooks in the same way. Each test drives a fresh activity
 * through a Robolectric controller, and where timing matters it runs the main looper.
 */
package app.base2

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.brirotro.baselibrary.base.MVPBasePresenter
import com.brirotro.baselibrary.view.CustomToolbar
import com.brirotro.vitalsmonitor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseActivityTest {

    open class Screen : BaseActivity() {
        val calls = ArrayList<String>()

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme must be set before super.onCreate, so that views created from then on use
            // AppTheme.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }

        /**
         * There is no layout resource; setContentLayout below supplies the content view itself.
         */
        override fun getLayoutResId() = 0
        override fun setContentLayout() {
            calls += "content"
            // The content is a single CustomToolbar with id titleBar. The tests read it back
            // through the base class's toolbar property and click it.
            setContentView(CustomToolbar(this).apply { id = R.id.titleBar })
        }
        /**
         * The value of extra "k" is recorded, which proves the intent's extras reach this hook.
         */
        override fun readExtras(extras: Bundle) { calls += "extras:" + extras.getString("k") }
        override fun bindViews() { calls += "bindViews" }
        override fun setupData() { calls += "setupData" }
        override fun setupListeners() { calls += "setupListeners" }
        override fun setClickListeners() { calls += "setClickListeners" }
    }

    class BackHandlingScreen : Screen() {
        /**
         * super is not called, so back press must not finish the screen.
         */
        override fun handleBack() { calls += "handleBack" }
    }

    class Presenter(activity: BaseActivity) : MVPBasePresenter<Screen>(activity) {
        val calls = ArrayList<String>()
        override fun readArguments(bundle: Bundle) { calls += "readArguments:" + bundle.getString("k") }
        override fun start() { calls += "start" }
        override fun onCreate() { calls += "onCreate" }
        override fun onResume2() { calls += "onResume2" }
        override fun onDestroy() { calls += "onDestroy" }
    }

    @Test
    fun hooksRunInTemplateOrderWithTheExtras() {
        val intent = Intent().putExtra("k", "v")
        val screen = Robolectric.buildActivity(Screen::class.java, intent).setup().get()
        // Extras are read before content is set, and listeners are set up before data.
        assertEquals(listOf("extras:v", "content", "bindViews", "setupListeners", "setupData", "setClickListeners"), screen.calls)
        assertTrue(screen.toolbar != null)
    }

    @Test
    fun backAndToolbarNavigationFinishUnlessHandleBackIsOverridden() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        screen.onBackPressed()
        assertTrue(screen.isFinishing)

        val navigated = Robolectric.buildActivity(Screen::class.java).setup().get()
        val toolbar = navigated.toolbar
        // The toolbar's last child is clicked as its navigation control.
        toolbar.getChildAt(toolbar.childCount - 1).performClick()
        assertTrue(navigated.isFinishing)

        val kept = Robolectric.buildActivity(BackHandlingScreen::class.java).setup().get()
        kept.onBackPressed()
        assertFalse(kept.isFinishing)
        assertEquals("handleBack", kept.calls.last())
    }

    @Test
    fun presenterGetsItsHooksAndFollowsTheScreenLifecycle() {
        val controller = Robolectric.buildActivity(Screen::class.java).create()
        val screen = controller.get()
        val presenter = Presenter(screen)
        assertSame(screen, presenter.view)
        // As the presenter screens do: extras and start during creation, then observed.
        presenter.readBundle(Bundle().apply { putString("k", "v") })
        presenter.initialize()
        // The presenter is added after create, yet its onCreate still appears in the list, because
        // a Lifecycle observer added late is replayed the events up to the current state.
        screen.lifecycle.addObserver(presenter)
        controller.start().resume()
        // Presenter records nothing on pause or stop, so onDestroy comes straight after onResume2
        // in the expected list.
        controller.pause().stop().destroy()
        assertEquals(listOf("readArguments:v", "start", "onCreate", "onResume2", "onDestroy"), presenter.calls)
    }

    @Test
    fun viewCallsShowLoadingAndMessages() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        screen.showLoading()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        screen.dismissLoading()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        screen.showMessage("saved")
        // The toast appears only once the main looper's pending tasks have run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isStarted())
    }
}
