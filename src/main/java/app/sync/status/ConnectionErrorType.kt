/*
 * Connection error states, each pairing a numeric type with a message resource; T_NORMAL has -1 in
 * place of a message.
 */
package app.sync.status

import app.resources2.ResourceIds2 as Strings

enum class ConnectionErrorType(val type: Int, val textResId: Int) {
    T_NORMAL(0, -1),
    T_D_DISCONNECTED(1, Strings.deviceDisconnected),
    T_BT_DISABLED(2, Strings.bluetoothDisabled)
}
