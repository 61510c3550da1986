package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/**
 * Builder for [ViewModelFactory].
 */
class ViewModelFactoryBuilder() {
    private val initializers = mutableListOf<InitializerEntry<*>>()

    /**
     * Generate an initializer for the given [clazz]
     *
     * @param clazz The [KClass] for the [ViewModel] that will be created.
     * @param initializer The lambda functional that will be used to generate the [ViewModel].
     */
    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: ((extras: CreationExtras) -> T?)) {
        // Order matters here: if a class is added twice, the factory uses the initializer added
        // last.
        this.initializers.add(InitializerEntry(clazz.java, initializer))
    }


    fun build(): ViewModelProvider.Factory {
        // The list is copied into an array, so initializers added after build do not reach the
        // factory already returned.
        return ViewModelFactory(*this.initializers.toTypedArray())
    }
}
