/*
 * Extends the temperature data callbacks with device and system events: a device found or lost, a
 * missed reading, charger updates, an abnormal-temperature status, and the phone's Bluetooth or
 * location being off.
 */
package com.brirotro.vdireader;

import com.brirotro.model.ChargerInfo;
import com.brirotro.model.DeviceInfo;

public interface VDICommonBleListener extends VDICommonBleDataListener {
	void onNewDeviceDiscovered(DeviceInfo deviceInfo);

	void onDeviceLost(String deviceID);

	void onTemperatureMissed(String deviceID);

	void onChargerInfoUpdate(ChargerInfo chargerInfo);

	void onTemperatureAbnormalStatusUpdate(String deviceID, VDIType.ABNORMAL_TEMPERATURE_STATUS abnormalStatus);

	void phoneBluetoothOff();
	
	void phoneLocationOff();
}
