package ble

/**
 * Result of a connect request, keyed per device by the client. The client calls
 * [onDeviceConnecting] when the service reports the device connecting, [onDeviceConnected] when
 * the connection is complete, and [onDeviceError] when it failed.
 */
interface DeviceCallback<M> {
    fun onDeviceError(device: M, errorCode: Int)

    fun onDeviceConnecting(device: M)

    fun onDeviceConnected(device: M)
}
