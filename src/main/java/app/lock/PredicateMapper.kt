package app.lock

/**
 * Function with an additional test on its argument.
 */
interface PredicateMapper<P, R> : (P) -> R {
    fun test(o: P): Boolean
}
