/*
 * Carries a single Boolean, delayShow, as its only payload.
 */
package app.event

class DelayShowEvent(val delayShow: Boolean)
