/*
 * A LifecycleOwner that also exposes a saved-state registry. It is the owner type
 * SavedStateController needs.
 */
package app.savedstate

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

public interface SavedStateOwner : LifecycleOwner {
  public val savedStateRegistry: SavedStateRegistry
}
