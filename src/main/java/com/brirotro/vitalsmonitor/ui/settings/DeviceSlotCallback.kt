/*
 * Turns each device slot it is told about into one notification list entry. onSlotChanged compares
 * the slot name with six device aliases and appends an item to the shared list, pairing a label
 * from deviceLabels with a data type. A name that matches none of the aliases adds nothing.
 */
package com.brirotro.vitalsmonitor.ui.settings

import app.device.settings.DeviceSlotCallback as DeviceSlotListener
import adapter.NotiDeviceAdapter.NotiDeviceItem
import app.connection.NotiConfigManager.DataType2
import app.devices.DeviceAlias
import com.brirotro.vitalsmonitor.model.appearance.DeviceSlotModel

/**
 * Both arguments belong to the caller. The list is filled in place, and deviceLabels needs at
 * least six entries, since index 5 is read for the scale alias.
 */
class DeviceSlotCallback(
    private val list: ArrayList<NotiDeviceItem>,
    private val deviceLabels: Array<String>
) :
    DeviceSlotListener {
    /**
     * There is no duplicate check, so a slot reported twice adds two items. The label indexes
     * match the activity's order: 0 ECG, 1 temperature, 2 SpO2, 3 BP, 4 PEF, 5 scale.
     */
    override fun onSlotChanged(deviceSlot: DeviceSlotModel) {
        if (deviceSlot.slotName == DeviceAlias.A_VV200.deviceAlias) {
            list.add(
                NotiDeviceItem(
                    deviceLabels[1],
                    DataType2.T_TEMP
                )
            )
        } else if (deviceSlot.slotName == DeviceAlias.A_BP.deviceAlias) {
            list.add(
                NotiDeviceItem(
                    deviceLabels[3],
                    DataType2.T_BP
                )
            )
        } else if (deviceSlot.slotName == DeviceAlias.A_SPIRO.deviceAlias) {
            list.add(
                NotiDeviceItem(
                    deviceLabels[4],
                    DataType2.T_PEF
                )
            )
        } else if (deviceSlot.slotName == DeviceAlias.A_SPO2.deviceAlias) {
            list.add(
                NotiDeviceItem(
                    deviceLabels[2],
                    DataType2.T_SPO2
                )
            )
        } else if (deviceSlot.slotName == DeviceAlias.A_VV330.deviceAlias) {
            list.add(
                NotiDeviceItem(
                    deviceLabels[0],
                    DataType2.T_ECG
                )
            )
        } else if (deviceSlot.slotName == DeviceAlias.A_SCALE.deviceAlias) {
            list.add(
                NotiDeviceItem(
                    deviceLabels[5],
                    DataType2.T_SCALE
                )
            )
        }
    }
}
