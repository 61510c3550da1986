package app.lock

import kotlin.reflect.KProperty

/**
 * Property delegate operators for lazy values.
 */
operator fun <T> ConditionalLazy<out T>.getValue(thisRef: Any?, property: KProperty<*>): T = invoke()

operator fun <T> LazyValue<out T>.getValue(thisRef: Any?, property: KProperty<*>): T = invoke()
