package ble

/**
 * Result of a connect request, keyed per device by the client. The client calls
 * [onDeviceConnected] when the service reports the device connecting, [onDeviceDisconnected] when
 * the connection is complete, and [onDeviceError] when it failed.
 */
interface DeviceCallback<M> {
    fun onDeviceError(device: M, errorCode: Int)

    fun onDeviceConnected(device: M)

    fun onDeviceDisconnected(device: M)
}
