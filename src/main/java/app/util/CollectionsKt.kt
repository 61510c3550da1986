package app.util

/**
 * Adds the specified element to the collection if it is not null.
 *
 * @param element the element to add, may be null
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T> MutableCollection<in T>.addIfNotNull(element: T?) {
  if (element != null) {
    add(element)
  }
}

/**
 * Sized so the default 0.75 load factor holds the count without a resize: 6 gives 9, and 9 * 0.75
 * covers 6. Below 3 gives 3.
 */
private fun initialCapacity(capacity: Int) = when {
  capacity < 3 -> 3
  else -> capacity + capacity / 3 + 1
}

fun <K, V> newHashMap(capacity: Int): HashMap<K, V> = HashMap(initialCapacity(capacity))

fun <E> newHashSet(capacity: Int): HashSet<E> = HashSet(initialCapacity(capacity))

fun <E> newLinkedHashSet(capacity: Int): LinkedHashSet<E> = LinkedHashSet(initialCapacity(capacity))

inline fun <T> ArrayList<T>.optimizeReadOnlyList() = when (size) {
  0 -> emptyList<T>()
  // A one-element list becomes a new list, detached from this one.
  1 -> listOf(first())
  else -> {
    // Two or more elements return this same list, trimmed, not a copy.
    trimToSize()
    this
  }
}

inline fun <K> Iterable<K>.associateWithIndex(): Map<K, Int> {
  val result = LinkedHashMap<K, Int>()
  var index = 0
  for (element in this) {
    // A duplicate keeps its first position but takes the last index.
    result.put(element, index++)
  }
  return result
}
