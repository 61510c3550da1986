package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Holder for a [ViewModel] class and an initializer for that class. The initializer
 * receives the [CreationExtras] passed to the factory.
 */
class InitializerEntry<T: ViewModel>(
    val modelClass: Class<T>,
    val initializer: ((CreationExtras) -> T?)
)
