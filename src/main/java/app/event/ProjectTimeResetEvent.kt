package app.event

/**
 * Both values are fixed at construction and cannot change afterwards.
 */
class ProjectTimeResetEvent (val isResetProjectTime: Boolean, val delayTime: Long)
