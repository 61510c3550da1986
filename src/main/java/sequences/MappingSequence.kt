package sequences

/**
 * The mapping is lazy, and transformer runs once per next call. hasNext never invokes it.
 */
internal class MappingSequence<T, R>(private val sequence: Sequence<T>, private val transformer: (T) -> R) : Sequence<R> {

    override fun iterator(): Iterator<R> = object : Iterator<R> {

        val iterator = sequence.iterator()
        override fun hasNext(): Boolean {
            return iterator.hasNext()
        }

        override fun next(): R {
            return transformer(iterator.next())
        }
    }

    /**
     * Returns a sequence of the elements of the iterators that [iterator] produces for each mapped element.
     */
    fun <E> flatMap(iterator : (R) -> Iterator<E>) : Sequence<E> = sequence.map(transformer).flatMap { iterator(it).asSequence() }
}
