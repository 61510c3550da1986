/*
 * Pairs a reset flag with a delay time stored as a Long.
 */
package app.event

class ProjectTimeResetEvent (val isReset: Boolean, val delayTime: Long)
