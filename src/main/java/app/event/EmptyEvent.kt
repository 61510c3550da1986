/*
 * Declares an event with no fields, so only its type conveys meaning.
 */
package app.event

class EmptyEvent
