/*
 * A single-method test on two SimpleTypeMarker values, usable as a Kotlin lambda.
 */
package typing

import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker

fun interface TypePairPredicate {
    fun test(receiver: SimpleTypeMarker, type: SimpleTypeMarker): Boolean
}
