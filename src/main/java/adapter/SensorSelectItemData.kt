/*
 * Row data for a sensor model, with the icon's target width and height in dp, defaulting to 143 by
 * 96.
 */
package adapter

import app.devices.DeviceModelType

class SensorSelectItemData(
    val model: DeviceModelType,
    val imageWidth: Int = 143,
    val imageHeight: Int = 96
)
