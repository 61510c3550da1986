package timer

import java.util.Timer
import java.util.TimerTask

/**
 * Calls [Listener.onTick] every period on its own thread. A tick that returns non-zero ends the
 * cycle with [Listener.onFinished]; a cycle without repeat ends after its first tick with
 * [Listener.onTimeout].
 */
class CycleTimer {

    interface Listener {
        fun onTick(): Int
        fun onFinished()
        fun onTimeout()
    }

    private var timer: Timer? = null

    fun schedule(listener: Listener, periodMillis: Long, repeat: Boolean) {
        cancel()
        val t = Timer("CycleTimer", true)
        timer = t
        t.schedule(object : TimerTask() {
            override fun run() {
                when {
                    listener.onTick() != 0 -> { t.cancel(); listener.onFinished() }
                    !repeat -> { t.cancel(); listener.onTimeout() }
                }
            }
        }, periodMillis, periodMillis)
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
