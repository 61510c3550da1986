/*
 * Carries one DeviceModel as its only, publicly readable payload.
 */
package app.event

import com.brirotro.vitalsmonitor.model.DeviceModel

class DeviceEvent (val device: DeviceModel)
