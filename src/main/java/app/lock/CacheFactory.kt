/*
 * Declares factory methods for lazy values, memoised mappings and caches, and holds no state of
 * its own. Its lazy variants return ConditionalLazy, except createNonNullLazy, which returns a
 * LazyValue, and invokeLazy, which returns the value itself.
 */
package app.lock

/**
 * Factory for lazy values, memoized functions and caches.
 */
interface CacheFactory {

    fun <K, V> createMapping(mapper: (K) -> V): PredicateMapper<K, V>

    fun <K, V> createCache(): CacheMap<K, V>

    fun <K, V> createConcurrentMap(): ComputeMap<K, V>

    fun <T> invokeLazy(initializer: () -> T): T

    fun <T> createLazyWithFallback(
        initializer: () -> T?,
        lockCheck: ((Boolean) -> T)?,
        expiryCheck: ((T?) -> Unit)?
    ): ConditionalLazy<T>

    fun <K, V> createCacheMap(mapper: (K) -> V): ValueMapper<K, V>

    fun <T> createLazyWithDefault(initializer: () -> T?, defaultValue: T): ConditionalLazy<T>

    fun <T> createLazy(initializer: () -> T): ConditionalLazy<T>

    fun <T> createNonNullLazy(initializer: () -> T): LazyValue<T>
}
