package devicecontrol

/**
 * What a device does when the thermometer reader reports it lost (VdiCommonListener.onDeviceLost).
 */
interface LostDeviceHandler {
    fun handleLost()
}
