package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * [ViewModelProvider.Factory] built from a collection of [InitializerEntry]s. A view model is created by the
 * initializer registered for the requested class; the last matching entry wins.
 *
 * @param initializers List of [InitializerEntry]s, consisting of a [Class] and
 * the [ViewModel] initializer lambda for creating the model.
 */
class ViewModelFactory(
    vararg private val initializers: InitializerEntry<*>
) : ViewModelProvider.Factory {
    /**
     * Handles a request without extras through the default of [ViewModelProvider.Factory].
     *
     * @param modelClass a `Class` whose instance is requested
     * @param T The type parameter for the ViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return super.create(modelClass)
    }

    /**
     * Creates a new instance of the given [Class].
     *
     * @param modelClass a `Class` whose instance is requested
     * @param extras an extension of [CreationExtras] which may be used to provide more
     * information directly to the Factory.
     * @param T The type parameter for the ViewModel.
     * @return a newly created ViewModel
     */
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        var result: ViewModel? = null
        // The loop never stops early, so when several entries share a class the last one's result
        // is kept. That holds even when the last initializer returns null.
        this.initializers.forEach {
            // The classes must be equal. An entry registered for a superclass or subclass is never
            // used.
            if (it.modelClass == modelClass) {
                // as? turns a null or non-ViewModel result into null instead of throwing.
                result = it.initializer.invoke(extras) as? ViewModel
            }
         }
        // This throws IllegalArgumentException if no entry matched or the last matching
        // initializer gave null.
        return requireNotNull(result) {
            "No initializer set for given class ${modelClass.name}"
        } as T
    }
}
