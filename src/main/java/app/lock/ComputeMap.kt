package app.lock

/**
 * Map that returns the value for a key, computing it on demand.
 */
interface ComputeMap<K, V> {
    fun getOrCompute(key: K, mapping: () -> V): V
}
