/*
 * Declares one no-argument completion callback, onComplete, for implementers.
 */
package ble.server

interface ConnectCallback {
    fun onComplete()
}
