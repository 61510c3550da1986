package ui

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.SmartList

// Adds [collection] to [existing], reusing [existing] when it is already a LinkedHashSet.
fun <T> mergeCollections(existing: Collection<T>?, collection: Collection<T>): Collection<T>? = when {
  // An empty addition returns existing unchanged, even when it is null.
  collection.isEmpty() -> existing
  existing == null -> collection
  // The caller's own set is mutated here, so additions show through every reference to it.
  existing is LinkedHashSet<*> -> (existing as LinkedHashSet<T>).apply { addAll(collection) }
  else -> LinkedHashSet<T>(existing).also { it.addAll(collection) }
}

// Keeps only the scopes that are neither null nor the empty element.
fun filterScopes(scopes: Iterable<MemberScope?>): SmartList<MemberScope> {
  val result = SmartList<MemberScope>()
  for (scope in scopes) {
    if (scope != null && scope != MemberScope.Empty.INSTANCE) {
      result.add(scope)
    }
  }
  return result
}
