package app.lock

/**
 * Lock strategy that does nothing.
 */
object NoOpLock : LockStrategy {

    override fun lock() {}

    override fun unlock() {}
}
