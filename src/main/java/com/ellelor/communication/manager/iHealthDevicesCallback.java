package com.ellelor.communication.manager;

import java.util.Map;

/**
 * CallBack class of iHealth, the developer must instantiate the class
 * when sending commands to the device.
 *
 */
public abstract class iHealthDevicesCallback {
	/**
	 * This function is used to obtain the state change of the device.
	 * @param mac Mac address of the device.
	 * @param eventCallbackEnum This parameter is a DeviceTypeEnum.
	 * @param i One of the values of DeviceStateEnum's STATE_CONNECTED,
	 * 			STATE_DISCONNECTED, STATE_CONNECTING, STATE_DISCONNECTING.
	 * 			This i is used to indicate the current state.
	 * @param errorID ID of the current error. If the value is 0, it means there is no error.
	 */
	public void onDeviceConnectionStateChange(String mac, String eventCallbackEnum, int i,
			int errorID) {
	};
	
	public void onDeviceConnectionStateChange(String mac, String eventCallbackEnum, int i,
			int errorID, Map params) {
	}

	/**
	 * This function is used to read the data from the device.
	 * For example, measuring data of blood pressure, weight, blood glucose
	 * and other devices will be returned here.
	 * @param mac Mac address of the device.
	 * @param eventCallbackEnum This parameter is a DeviceTypeEnum.
	 * @param infoID DeviceIDEnum.
	 * @param jsonString The data returned from device to SDK and formatted by SDK.
	 */
	public void onDeviceNotify(String mac, String eventCallbackEnum, String infoID,
			String jsonString) {
	};
	
	/**
	 * This function is used to initialize the SDK.
	 * @param sdkstate 0 indicates SDK initialization complete, and it can be used.
	 * 				  Other values indicate that the SDK is not initialized.
	 * @param mesages SDK initialization status information.
	 */
	public void onSDKStatus(int sdkstate, String mesages) {
	};
	
	/**
	 * This function is used to find out new device information in scanning state.
	 * @param type DeviceTypeEnum, type of device found at the moment,
	 * 	     such as weight, blood pressure, blood sugar, etc.
	 * @param mac Mac address of the device.
	 * @param rssi RSSI of BLE signal.
	 */
	public void onScanDevice(String type, String mac, int rssi) {
	};

	public void onScanDevice(String type, String mac, int rssi, Map<String, Object> map) {
	}

	/**
	 * This function is for callback of scanning stopping,
	 * If users call scanning stopping function, the function will be called.
	 */
	public void onScanFinish() {
	};

	public void onScanError(String device,long errorId){};
	
	/**
	 * This callback function is for A1 weight scale.
	 * If the user's state is 32, please create user again.
	 * When 1 is returned, user ID in A1 weight scale matches with
	 * user ID in SDK and the user doesn't need to be switched.
	 * Currently, the function is only for A1 weight scale.
	 */
	public void onUserStatus(String username,int userStatus){};


	
	
}
