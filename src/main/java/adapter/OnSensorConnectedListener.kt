/*
 * Callback that receives the SensorConnectedItemData of a clicked row.
 */
package adapter

interface OnSensorConnectedListener {
    fun onSensorClicked(item: SensorConnectedItemData)
}
