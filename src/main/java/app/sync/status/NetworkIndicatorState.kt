package app.sync.status

import resources.Icons
import resources.Strings

/**
 * status reuses NetworkStrength codes, so S_NORMAL is 0 and S_ERROR is 3.
 */
enum class NetworkIndicatorState(val status: Int, val textResId: Int, val iconResId: Int) {
    S_NORMAL(NetworkStrength.NET_STRONG.status, -1, Icons.networkNormal),
    S_ERROR(NetworkStrength.NET_ERROR.status, Strings.networkError, Icons.networkError)
}
