/*
 * Two-method interface for starting and stopping a scan.
 */
package vitals.device

interface ScanControl {
    fun startScan()

    fun stopScan()
}
