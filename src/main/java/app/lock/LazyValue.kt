package app.lock

/**
 * Lazy value.
 */
interface LazyValue<T> : () -> T
