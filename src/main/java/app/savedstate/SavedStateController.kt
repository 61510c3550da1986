/*
 * Wraps a SavedStateRegistry for a SavedStateOwner. Instances come only from create. performAttach
 * must run while the owner's lifecycle is still INITIALIZED, and performRestore must run before
 * STARTED. saveState writes the registry's state into a Bundle.
 */
package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class SavedStateController private constructor(private val owner: SavedStateOwner) {
    val registryController = SavedStateRegistry()
    private var attached = false

    fun performAttach() {
        val lifecycle = owner.getLifecycle()
        // Attaching later throws, because the Recreator observer and the registry must be in place
        // before any lifecycle event.
        if (lifecycle.currentState != Lifecycle.State.INITIALIZED) throw IllegalStateException(
            "Restarter must be created only during owner's initialization stage".toString()
        )

        lifecycle.addObserver(Recreator(owner))
        registryController.performAttach(lifecycle)
        attached = true
    }

    fun performRestore(savedState: Bundle?) {
        // Restore attaches lazily, so callers may skip an explicit performAttach. The INITIALIZED
        // check still applies.
        if (!attached) performAttach()

        val lifecycle = owner.getLifecycle()
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            throw IllegalStateException("performRestore cannot be called when owner is ${lifecycle.currentState}".toString())
        }

        registryController.performRestore(savedState)
    }

    fun saveState(outBundle: Bundle) {
        registryController.performSave(outBundle)
    }

    companion object {
        @JvmStatic
        fun create(owner: SavedStateOwner): SavedStateController {
            return SavedStateController(owner)
        }
    }
}
