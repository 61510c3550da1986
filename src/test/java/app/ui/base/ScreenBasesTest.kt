/*
 * Builds small activities on LockedBackActivity and KeyboardHidingActivity with Robolectric and
 * checks what these bases do themselves: inflate the binding into the content view, pass the
 * intent extras and lifecycle on to the presenter, ignore the back key on request, and attach the
 * view to the window. The nested classes are the least each base needs: a binding with a
 * FrameLayout root and a presenter that records each call it gets.
 */
package app.ui.base

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.base2.BaseActivity
import com.brirotro.baselibrary.base.MVPBasePresenter
import com.brirotro.vitalsmonitor.R
import mvp.BasePresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenBasesTest {

    class TestBinding(private val root: FrameLayout) : ViewBinding {
        override fun getRoot(): View = root

        companion object {
            /**
             * Exposed as a static method, matching the static inflate(LayoutInflater) that
             * generated view bindings have.
             */
            @JvmStatic
            fun inflate(inflater: LayoutInflater) = TestBinding(FrameLayout(inflater.context))
        }
    }

    class Presenter(activity: BaseActivity) : MVPBasePresenter<Any>(activity) {
        val calls = ArrayList<String>()
        /**
         * Each hook appends to calls, so the test can check both which hooks ran and in what
         * order.
         */
        override fun readArguments(bundle: Bundle) { calls += "extras:" + bundle.getString("k") }
        override fun start() { calls += "start" }
        override fun onResume() { calls += "resume" }
    }

    class LockedScreen : LockedBackActivity<TestBinding, BasePresenter>() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // setTheme comes before super.onCreate so the app theme is in effect while the base
            // class creates the screen.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
        override fun createPresenter(): BasePresenter = Presenter(this)
        fun calls() = (presenter as Presenter).calls
    }

    class KeyboardScreen : KeyboardHidingActivity<TestBinding>() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun presenterScreenInflatesItsBindingAndDrivesItsPresenter() {
        val screen = Robolectric.buildActivity(LockedScreen::class.java, Intent().putExtra("k", "v")).setup().get()
        assertSame(screen.binding.root, screen.findViewById<View>(android.R.id.content).let { (it as FrameLayout).getChildAt(0) })
        // The extra "k" reaches readArguments first, then start, then onResume, and the list must
        // match that order exactly.
        assertEquals(listOf("extras:v", "start", "resume"), screen.calls())
    }

    @Test
    fun lockedBackActivityIgnoresBackWhileBlocked() {
        val screen = Robolectric.buildActivity(LockedScreen::class.java).setup().get()
        // While blocked, onBackPressed leaves the activity running; once unblocked, the same call
        // finishes it.
        screen.setBackPressBlocked(true)
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        screen.setBackPressBlocked(false)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun keyboardHidingScreenOpens() {
        val screen = Robolectric.buildActivity(KeyboardScreen::class.java).setup().get()
        assertTrue(screen.binding.root.isAttachedToWindow)
    }
}
