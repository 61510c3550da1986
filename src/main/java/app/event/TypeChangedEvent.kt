/*
 * Carries one integer type value, which is exposed read-only.
 */
package app.event

class TypeChangedEvent (
    val type: Int
)
