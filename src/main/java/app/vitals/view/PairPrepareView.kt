package app.vitals.view

import ble.DeviceModel2

/**
 * The pairing-preparation presenter: the screen hands it the device type the user chose.
 */
interface PairPrepareView : BaseView {

    fun onDeviceTypeChosen(deviceType: DeviceModel2.DeviceType)
}
