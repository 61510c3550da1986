package timer

import android.os.Handler
import android.os.Looper

/**
 * Calls [Callback.onTick] once a period until a tick answers non-zero, then [Callback.onFinish];
 * [cancel] stops it early and calls [Callback.onCancel]. One timer runs per instance: [start]
 * cancels the running one first.
 */
class RepeatTimer {

    interface Callback {
        /** Returns 1 to stop the timer, 0 to keep ticking. */
        fun onTick(): Int
        fun onFinish()
        fun onCancel()
    }

    private var handler: Handler? = null
    private var callback: Callback? = null
    private var task: Runnable? = null

    /** Ticks every [period] ms, on the main thread when [onMainThread], else on the caller's looper. */
    fun start(callback: Callback, period: Long, onMainThread: Boolean) {
        cancel()
        val looper = if (onMainThread) Looper.getMainLooper() else Looper.myLooper() ?: Looper.getMainLooper()
        val handler = Handler(looper)
        val task = object : Runnable {
            override fun run() {
                if (callback.onTick() != 0) {
                    this@RepeatTimer.task = null
                    this@RepeatTimer.callback = null
                    callback.onFinish()
                } else {
                    handler.postDelayed(this, period)
                }
            }
        }
        this.handler = handler
        this.callback = callback
        this.task = task
        handler.postDelayed(task, period)
    }

    fun cancel() {
        val task = task ?: return
        handler?.removeCallbacks(task)
        this.task = null
        callback?.onCancel()
        callback = null
    }
}
