package com.brirotro.ble

/** The device model under its older name; the class is [ble.DeviceModel2]. */
typealias BaseDeviceModel = ble.DeviceModel2
