package viewmodel

/**
 * A [CreationExtras] is a typed map that can contain any arbitrary entries, independent of what
 * class is requesting the [ViewModel]. The [CreationExtras] are provided to [ViewModelFactory]
 * when it is constructing the ViewModel class.
 */
abstract class CreationExtras {

    interface Key<T> {

    }

    /**
     * Both subclasses keep their entries here, which lets MutableCreationExtras copy entries from
     * any CreationExtras it is built from.
     */
    val map: MutableMap<Key<*>, Any?> = mutableMapOf()

    /**
     * Return a value for a given a key, or null if no mapping of the desired type exists for the
     * given key.
     */
    abstract fun <T> get(key: Key<T>): T?

    /**
     * An empty [CreationExtras] that returns null for every key.
     */
    object EmptyCreationExtras : CreationExtras() {
        // This ignores map, so it returns null even if entries are put into this object's map.
        override fun <T> get(key: Key<T>): T? {
            return null
        }
    }
}
