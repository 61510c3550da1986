package app.lock

/**
 * Lazy value that can report whether it has been initialized.
 */
interface ConditionalLazy<T> : () -> T {
    fun isInitialized(): Boolean
}
