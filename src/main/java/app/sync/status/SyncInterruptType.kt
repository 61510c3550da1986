/*
 * Sync interruption causes coded 0 to 2; 0 is S_NORMAL and the other two name the signal problem.
 */
package app.sync.status

enum class SyncInterruptType(val type: Int) {
    S_NORMAL(0),
    S_INTERRUPTED_SIGNAL_ABNORMAL(1),
    S_INTERRUPTED_NO_SIGNAL(2)
}
