/*
 * Two network kinds, main and sub, with numeric types 0 and 1.
 */
package app.sync.status

enum class NetType(val type: Int) {
    T_NET_MAIN(0),
    T_NET_SUB(1)
}
