/*
 * Forwards each non-empty payload to the pending command's parseResponse and drops it when no
 * command is pending; every other hook keeps the DataReceiveHandler defaults.
 */
package com.brirotro.sdk.base.handler;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.model.Device;

public class BP_ABPM_VitalBleManager implements DataReceiveHandler {
    public static final String TAG = "BP_ABPM_VitalBleManager";

    private Device mDevice;
    private DeviceDataListener mListener;


    public BP_ABPM_VitalBleManager(Device device, DeviceDataListener listener) {
        mDevice = device;
        mListener = listener;
    }

    @Override
    public void handleDataReceived(DeviceMaster master, RealCommand realCommand, byte[] value) {
        if (value != null && value.length > 0 && realCommand != null) {
            realCommand.parseResponse(value);
        }
    }
}
