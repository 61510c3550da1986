/*
 * Relays firmware-update progress from the Nordic DFU library to DeviceServer2. register builds a
 * single relay on the application context and gives it to DfuServiceListenerHelper. From then on,
 * the library calls the listener methods, and each one passes its arguments unchanged to whatever
 * DeviceServer2[context] returns. The server is looked up again on every event instead of being
 * kept, so the relay holds no state beyond its context. Events raised before register runs never
 * reach the relay.
 */
package com.brirotro.vitalsmonitor.device.server

import android.content.Context
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

/**
 * Forwards every DFU progress event to the device server instance for the context.
 */
internal class DfuProgressRelay(private var context: Context) : DfuProgressListener {

    override fun onDeviceConnecting(deviceAddress: String) {
        DeviceServer2[context].onDeviceConnecting(deviceAddress)
    }

    override fun onDeviceConnected(deviceAddress: String) {
        DeviceServer2[context].onDeviceConnected(deviceAddress)
    }

    override fun onDfuProcessStarting(deviceAddress: String) {
        DeviceServer2[context].onDfuProcessStarting(deviceAddress)
    }

    override fun onDfuProcessStarted(deviceAddress: String) {
        DeviceServer2[context].onDfuProcessStarted(deviceAddress)
    }

    override fun onEnablingDfuMode(deviceAddress: String) {
        DeviceServer2[context].onEnablingDfuMode(deviceAddress)
    }

    override fun onProgressChanged(
        deviceAddress: String,
        percent: Int,
        speed: Float,
        avgSpeed: Float,
        currentPart: Int,
        partsTotal: Int
    ) {
        // Percent, speeds and part counts go on exactly as the library reports them, with no
        // scaling or rounding.
        DeviceServer2[context].onProgressChanged(
            deviceAddress,
            percent,
            speed,
            avgSpeed,
            currentPart,
            partsTotal
        )
    }

    override fun onFirmwareValidating(deviceAddress: String) {
        DeviceServer2[context].onFirmwareValidating(deviceAddress)
    }

    /**
     * This is the one callback whose address may be null, and the null is passed on as is.
     */
    override fun onDeviceDisconnecting(deviceAddress: String?) {
        DeviceServer2[context].onDeviceDisconnecting(deviceAddress)
    }

    override fun onDeviceDisconnected(deviceAddress: String) {
        DeviceServer2[context].onDeviceDisconnected(deviceAddress)
    }

    override fun onDfuCompleted(deviceAddress: String) {
        DeviceServer2[context].onDfuCompleted(deviceAddress)
    }

    override fun onDfuAborted(deviceAddress: String) {
        DeviceServer2[context].onDfuAborted(deviceAddress)
    }

    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
        DeviceServer2[context].onError(deviceAddress, error, errorType, message)
    }

    companion object {
        /**
         * Because this lives in the companion, one relay serves the whole process, and register
         * can test it for null.
         */
        private var registered: DfuProgressRelay? = null

        /** Registers one relay with the DFU library, before the first firmware update starts. */
        fun register(context: Context) {
            // Later calls find registered already set and do nothing, so the context from the
            // first call stays in use. applicationContext keeps an Activity passed in from being
            // held by this long-lived object.
            if (registered == null) registered = DfuProgressRelay(context.applicationContext).also {
                DfuServiceListenerHelper.registerProgressListener(context, it)
            }
        }
    }
}
