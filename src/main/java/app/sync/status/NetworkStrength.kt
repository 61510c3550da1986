/*
 * Five network strength levels, numbered 0 to 4 from strong to invalid.
 */
package app.sync.status

enum class NetworkStrength(val status: Int) {
    NET_STRONG(0),
    NET_LOW(1),
    NET_WEAK(2),
    NET_ERROR(3),
    NET_INVALID(4)
}
