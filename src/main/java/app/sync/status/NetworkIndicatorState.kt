/*
 * Indicator states whose status codes reuse NetworkStrength values, so S_NORMAL is 0 and S_ERROR
 * is 3; each also carries a message and an icon, and S_NORMAL has -1 as its message.
 */
package app.sync.status

import app.resources2.Drawables as Icons
import app.resources2.ResourceIds2 as Strings

enum class NetworkIndicatorState(val status: Int, val textResId: Int, val iconResId: Int) {
    S_NORMAL(NetworkStrength.NET_STRONG.status, -1, Icons.networkNormal),
    S_ERROR(NetworkStrength.NET_ERROR.status, Strings.networkError, Icons.networkError)
}
