/*
 * Adapts a mutable set of map entries so that membership and removal go to the subclass's entry
 * checks, with contains and remove final and forwarding to matchesEntry and removeEntry.
 */
package app.mapentry

abstract class MapEntryCollection<E:Map.Entry<K, V>, K, V>  : AbstractMutableSet<E>() {
    abstract fun matchesEntry(element:Map.Entry<K, V>):Boolean
    abstract fun removeEntry(element:Map.Entry<*, *>):Boolean
    fun containsEntry(element:E):Boolean {
        return matchesEntry(element)
    }
    // Non-entry arguments are rejected by the generated bridge methods
    final override operator fun contains(element:E):Boolean {
        return containsEntry(element)
    }
    final override fun remove(element:E):Boolean {
        return removeEntry(element)
    }
}
