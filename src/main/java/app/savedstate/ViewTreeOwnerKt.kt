/*
 * Stores the owner as a view tag under the androidx saved-state key. Passing null clears that tag.
 */
package app.savedstate

import android.view.View
import androidx.savedstate.R

public fun View.setViewTreeSavedStateOwner(savedStateOwner: SavedStateOwner?) {
    setTag(R.id.view_tree_saved_state_registry_owner, savedStateOwner)
}
