/*
 * Pairs a connected device record with the DeviceModelType used to render its row.
 */
package adapter

import app.devices.DeviceModelType
import com.brirotro.vitalsmonitor.model.DeviceModel

class SensorConnectedItemData(val model: DeviceModelType, val device: DeviceModel)
