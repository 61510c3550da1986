package viewmodel

import androidx.lifecycle.k0_2
import androidx.lifecycle.l0_2
import androidx.lifecycle.m0_2

/**
 * [l0_2.b_2] built from a collection of [InitializerEntry]s. A view model is created by the
 * initializer registered for the requested class; the last matching entry wins.
 *
 * @param initializers List of [InitializerEntry]s, consisting of a [Class] and
 * the [ViewModel] initializer lambda for creating the model.
 */
class ViewModelFactory(
    vararg private val initializers: InitializerEntry<*>
) : l0_2.b_2 {
    /**
     * Handles a request without extras through [m0_2.a].
     *
     * @param modelClass a `Class` whose instance is requested
     * @param T The type parameter for the ViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : k0_2> a(modelClass: Class<T>): T {
        return m0_2.a(this,modelClass)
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
    override fun <T : k0_2> b(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        var result: k0_2? = null
        // The loop never stops early, so when several entries share a class the last one's result
        // is kept. That holds even when the last initializer returns null.
        this.initializers.forEach {
            // The classes must be equal. An entry registered for a superclass or subclass is never
            // used.
            if (it.modelClass == modelClass) {
                // as? turns a null or non-k0_2 result into null instead of throwing.
                result = it.initializer.invoke(extras) as? k0_2
            }
         }
        // This throws IllegalArgumentException if no entry matched or the last matching
        // initializer gave null.
        return requireNotNull(result) {
            "No initializer set for given class ${modelClass.name}"
        } as T
    }
}
