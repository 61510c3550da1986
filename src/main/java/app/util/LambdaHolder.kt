/*
 * Holds shared constant lambdas, and each getter returns the same instance on every call.
 */
package app.util

private val identityFunction: (Any?) -> Any? = { it }
private val truePredicate: (Any?) -> Boolean = { true }
private val nullFunction: (Any?) -> Nothing? = { null }

private val unitFunction1: (Any?) -> Unit = { }
private val unitFunction2: (Any?, Any?) -> Unit = { _, _ -> }
private val unitFunction3: (Any?, Any?, Any?) -> Unit = { _, _, _ -> }

/**
 * The cast holds for any T, since the lambda ignores its argument.
 */
@Suppress("UNCHECKED_CAST")
fun <T> getTruePredicate(): (t: T) -> Boolean = truePredicate as (t: T) -> Boolean
fun getUnitFunction3(): (Any?, Any?, Any?) -> Unit = unitFunction3
