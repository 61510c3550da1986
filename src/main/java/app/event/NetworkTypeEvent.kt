package app.event

/**
 * Not a data class, so equality compares identity, not netType.
 */
class NetworkTypeEvent (val netType: Int)
