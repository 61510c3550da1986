package app.event

/**
 * Not a data class, so equality compares identity, not networkType.
 */
class NetworkTypeEvent (val networkType: Int)
