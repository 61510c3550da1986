package viewmodel

import viewmodel.CreationExtras.Key

class MutableCreationExtras(initialExtras: CreationExtras = EmptyCreationExtras) : CreationExtras() {

    init {
        // This copies the entries once. Later changes to initialExtras do not show up here, and
        // set never writes back to it.
        map.putAll(initialExtras.map)
    }

    @Suppress("UNCHECKED_CAST") // values are stored through set, which ties the value type to the key
    override fun <T> get(key: Key<T>): T? = map[key] as T?

    /**
     * Associate a given [Key] with the given [t].
     *
     * @param key The key to use for identification.
     * @param t  The object added for that key.
     */
    fun <T> set(key: Key<T>, t: T) {
        // Setting a key again replaces the earlier value. Storing null makes get return null, the
        // same as for a key that is absent.
        map[key] = t
    }
}
