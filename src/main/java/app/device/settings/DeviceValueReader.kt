/*
 * Refreshes and reads per-subject calibration values. saveDeviceForSubject clears CalibrationStore
 * and asks the BLE manager to calibrate the current device. getValueAsFloat reads the stored value
 * back for a subject and device.
 */
package app.device.settings

import android.content.Context
import app.ble.client.ClientBLEManager
import calibration.CalibrationStore
import com.brirotro.vitalsmonitor.model.DeviceModel
import app.bp.DeviceTypeChecker

object DeviceValueReader {
    private fun buildSubjectId(subjectID: String, device: DeviceModel): String? {
        // Devices failing the firmware check always read as null, which getValueAsFloat turns into
        // -1f.
        if (DeviceTypeChecker.isFirmwareAtLeast220(device.deviceNative)) {
            return CalibrationStore.getValue(CalibrationStore.buildKey(subjectID, device.name))
        }
        return null
    }

    fun saveDeviceForSubject(context: Context, subjectId: String?) {
        // The reset happens even with no device or a null subjectId, leaving the store empty.
        CalibrationStore.reset()
        val device = ClientBLEManager.getInstance(context).deviceFlow.value
        if (device != null && subjectId != null) {
            ClientBLEManager.getInstance(context).calibrateTemperature(subjectId, device)
        }
    }

    fun getValueAsFloat(subjectID: String, device: DeviceModel): Float {
        val value = buildSubjectId(subjectID, device)
        // "36.5" gives 36.5f, and a non-numeric string makes toFloat throw NumberFormatException.
        return if (value == null || value == "") -1f else value.toFloat()
    }
}
