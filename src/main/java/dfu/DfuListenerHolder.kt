/*
 * Singleton that keeps at most one DfuStateListener. register replaces whatever listener is
 * stored, and unregister empties the slot whichever listener is passed.
 */
package dfu

import android.content.Context

object DfuListenerHolder {
    private var listener: DfuStateListener? = null

    fun setListener(listener: DfuStateListener?) {
        this.listener = listener
    }

    fun getListener(): DfuStateListener? = listener

    fun register(context: Context, listener: DfuStateListener) {
        this.setListener(listener)
    }

    fun unregister(context: Context, listener: DfuStateListener) {
        this.setListener(null)
    }
}
