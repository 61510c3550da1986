/*
 * Holds a Boolean in a private field that outside code cannot read.
 */
package app.event

class StateEvent(private val state: Boolean)
