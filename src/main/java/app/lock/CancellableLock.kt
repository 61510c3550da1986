/*
 * Acquires the wrapped lock through repeated 50 ms timed attempts. After each failed attempt it
 * calls checkCancelled, which can throw to abort the wait. unlock is inherited from
 * DelegatingLock.
 */
package app.lock

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Lock that checks for cancellation while waiting to be acquired.
 */
class CancellableLock(
    lock: Lock,
    private val checkCancelled: Runnable,
    private val interruptedHandler: (InterruptedException) -> Unit
) : DelegatingLock(lock) {

    constructor(checkCancelled: Runnable, interruptedHandler: (InterruptedException) -> Unit)
            : this(ReentrantLock(), checkCancelled, interruptedHandler)

    override fun lock() {
        try {
            while (!lock.tryLock(50, TimeUnit.MILLISECONDS)) {
                checkCancelled.run()
            }
        } catch (e: InterruptedException) {
            // lock then returns normally without holding the lock, unless the handler throws, so
            // no unlock may follow in that case.
            interruptedHandler(e)
        }
    }
}
