/*
 * Uses the same codes and slot layout as SyncPhase and differs only in the start and signal-error
 * strings. S_SYNC_COMPLETE shares syncComplete and syncCompleteTime with it.
 */
package app.sync.status

import app.resources2.ResourceIds2 as Strings

enum class SyncStateInfo(val status: Int, val cmpDataResId: Int, val cmpTimeResId: Int,
    val errResId1: Int,
    val errResId2: Int
) {
    S_SYNC_INIT(0, -1, -1, -1, -1),
    S_SYNC_START(1, Strings.syncStateStart, -1, -1, -1),
    S_SYNC_COMPLETE(2, Strings.syncComplete, Strings.syncCompleteTime, -1, -1),
    S_SIGNAL_ABNORMAL(3, -1, -1, Strings.syncStateSignalAbnormal1, Strings.syncStateSignalAbnormal2),
    S_NO_SIGNAL(4, -1, -1, Strings.syncStateNoSignal1, Strings.syncStateNoSignal2)
}
