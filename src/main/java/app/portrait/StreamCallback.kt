/*
 * Passes an SDK call's outcome to the fragment, and both paths dismiss its loading indicator. An
 * error schedules dbRunnable to run five seconds later and shows the message, while completion
 * resets the monitor view and refreshes the status.
 */
package app.portrait

import com.brirotro.sdk.Callback

class StreamCallback(
    private val fragment: MainPortraitInsureFragment,
) : Callback {
    override fun onError(code: Int, msg: String?) {
        fragment.dismissLoading()
        fragment.handler.postDelayed(fragment.dbRunnable, 5000L)
        fragment.showMessage("$msg")
    }

    override fun onComplete(result: MutableMap<String, Any>?) {
        fragment.dismissLoading()
        fragment.resetMonitorView()
        fragment.refreshStatus()
    }
}
