/*
 * Callback that receives the SensorSelectItemData of a clicked row.
 */
package adapter

interface OnSensorSelectListener {
    fun onSensorSelected(item: SensorSelectItemData)
}
