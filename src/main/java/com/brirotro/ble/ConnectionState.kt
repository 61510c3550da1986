package com.brirotro.ble

/** The link state under its older name; the enum is [ble.ConnectionState]. */
typealias ConnectionState = ble.ConnectionState
