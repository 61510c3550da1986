/*
 * Extends the Nordic DFU progress listener with one extra callback for a finished update.
 */
package dfu

import no.nordicsemi.android.dfu.DfuProgressListener

interface DfuStateListener : DfuProgressListener {
    fun onDfuFinished()
}
