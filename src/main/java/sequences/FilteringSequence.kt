/*
 * Lazily yields source elements until the first one that fails the predicate, and then ends. Each
 * iterator caches one looked-ahead element in nextItem and tracks it with nextState, so repeated
 * hasNext calls consume nothing more.
 */
package sequences

/**
 * Yields the elements of [sequence] for as long as [predicate] holds for them.
 */
internal class FilteringSequence<T>(private val sequence: Sequence<T>,
                                    private val predicate: (T) -> Boolean) : Sequence<T> {
    override fun iterator(): Iterator<T> = object : Iterator<T> {
        var nextItem : T? = null
        val sourceIterator = sequence.iterator()
        // -1: not computed yet, 0: no more elements, 1: nextItem holds the next element
        var nextState: Int = -1


        // Reads at most one source element per call. A failing candidate is consumed and dropped,
        // and state 0 then persists, so later elements are never examined. For example, with
        // source 1, 2, 5, 3 and it < 4, the output is 1, 2.
        private fun calcNext() {
            if (sourceIterator.hasNext()) {
                val candidate = sourceIterator.next()
                if (predicate(candidate)) {
                    nextItem = candidate
                    nextState = 1
                    return
                }
            }
            nextState = 0
        }


        override fun hasNext(): Boolean {

            if (nextState == -1) calcNext()
            return nextState == 1
        }

        override fun next(): T {

            // next also works without a preceding hasNext, computing the element on demand.
            if (nextState == -1) calcNext()

            if (nextState == 0) throw NoSuchElementException()

            val result = nextItem
            nextItem = null
            // Resetting to -1 makes the following call read a fresh source element.
            nextState = -1
            // The cast is needed because nextItem is typed T?, while a stored null can still be a
            // legitimate value of a nullable T.
            @Suppress("UNCHECKED_CAST")
            return result as T
        }
    }
}
