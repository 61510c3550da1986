/*
 * Defines a lock/unlock pair, with a factory that picks the lock kind.
 */
package app.lock

/**
 * Locking strategy.
 */
interface LockStrategy {
    fun lock()
    fun unlock()

    /**
     * Factory for creating lock strategies.
     */
    companion object {
        // Cancellable waiting needs both callbacks. If either is null, a plain DelegatingLock
        // backed by a new ReentrantLock is returned.
        fun create(cancellable: Runnable?, onInterrupted: ((InterruptedException) -> Unit)?): DelegatingLock {
            return if (cancellable != null && onInterrupted != null) {
                CancellableLock(cancellable, onInterrupted)
            } else {
                DelegatingLock()
            }
        }
    }
}
