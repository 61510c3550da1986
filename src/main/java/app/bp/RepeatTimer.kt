/*
 * Polls a caller's value on a java.util.Timer until it equals the success state or the tick limit
 * is passed. The companion holds a single timer and task, so start cancels any earlier run. Each
 * tick stops the timer before calling onSuccess or onTimeout, and those callbacks run on the timer
 * thread.
 */
package app.bp

import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref

class RepeatTimer {

    interface TimerCallback {
        fun getCurrentValue(): Int  // 获取当前值的接口方法
        fun onTimeout()
        fun onSuccess()
    }

    companion object TimerController {
        private var minPeriod = 1000L
        private var timer: Timer? = null
        private var task: TimerTask? = null

        private val maxCount = 30   //定时最大执行次数
        private val idleValue = 0
        private val successValue = 1

        fun start(callback: TimerCallback, minPeriod: Long) {
            stop()
            if (timer == null) {
                val counter = Ref.IntRef()

                // Never below 1000 ms: a request of 200 polls every 1000 ms and a request of 2500
                // every 2500 ms; the first tick comes after 100 ms.
                val period = if (minPeriod > this.minPeriod) minPeriod else this.minPeriod
                timer = Timer()
                task = TickTask(callback, counter)

                timer!!.schedule(task, 100, period)
            }
        }

        fun getSuccessState(): Int {
            return successValue
        }

        fun stop() {
            task?.cancel()
            timer?.cancel()
            timer = null
        }

        fun getIdleState(): Int = idleValue

        private class TickTask(
            private val callback: TimerCallback,
            private val counter: Ref.IntRef
        ) : TimerTask() {
            override fun run() {
                println("timeunits 000000 run!")
                val temp = callback.getCurrentValue()
                if (temp  == TimerController.getSuccessState()) {
                    TimerController.stop()
                    callback.onSuccess()
                    return
                }

                // Pre-increment means the 31st unsuccessful tick times out, about 30.1 s after
                // start at the 1000 ms minimum.
                if (++counter.element > TimerController.maxCount) {
                    TimerController.stop()
                    callback.onTimeout()
                }
            }
        }
    }
}
