/*
 * Pairs a public DeviceModel with an isManual flag that outside code cannot read.
 */
package app.event

import com.brirotro.vitalsmonitor.model.DeviceModel

class DeviceManualEvent(val device: DeviceModel, private val isManual: Boolean)
