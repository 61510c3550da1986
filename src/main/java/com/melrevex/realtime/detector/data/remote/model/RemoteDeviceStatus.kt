/*
 * Plain holder of nullable bind, unbind and usage flags for one device.
 */
package com.melrevex.realtime.detector.data.remote.model

class RemoteDeviceStatus {
    var lastBindTime: String? = null
    var lastUnBindTime: String? = null
    var isUsing: Boolean? = null
    var isAcquiring: Boolean? = null
}
