package viewmodel

import androidx.lifecycle.k0_2

/**
 * Holder for a [ViewModel] class and an initializer for that class. The initializer
 * receives the [CreationExtras] passed to the factory.
 */
class InitializerEntry<T: k0_2>(
    val modelClass: Class<T>,
    val initializer: ((CreationExtras) -> T?)
)
