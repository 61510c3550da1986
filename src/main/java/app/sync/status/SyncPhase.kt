/*
 * Sync phases coded 0 to 4, each with up to two completion texts and two error texts, and -1 in
 * every unused slot. Only S_SYNC_COMPLETE sets both cmp ids, and only the two signal phases set
 * error ids.
 */
package app.sync.status

import app.resources2.ResourceIds2 as Strings

enum class SyncPhase(val status: Int, val cmpDataResId: Int, val cmpTimeResId: Int, val errResId1: Int, val errResId2: Int) {
    S_SYNC_INIT(0, -1, -1, -1, -1),
    S_SYNC_START(1, Strings.syncPhaseStart, -1, -1, -1),
    S_SYNC_COMPLETE(2, Strings.syncComplete, Strings.syncCompleteTime, -1, -1),
    S_SIGNAL_ABNORMAL(3, -1, -1, Strings.syncPhaseSignalAbnormal1, Strings.syncPhaseSignalAbnormal2),
    S_NO_SIGNAL(4, -1, -1, Strings.syncPhaseNoSignal1, Strings.syncPhaseNoSignal2)
}
