/*
 * Factory for the data-ack command that chooses the implementation by device model, plus parameter
 * key names for that command. newCommand returns the VV310 variant when DeviceInfoUtils reports a
 * VV310 device and the VV330 variant for every other device.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.vv310.VV310_SendDataAck;
import com.brirotro.sdk.command.vv330.VV330_SendDataAck;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

public abstract class SendDataAck {

    public static final String KEY_mode = "mode";
    public static final String KEY_subN = "subN";
    public static final String KEY_operate = "operate";
    public static final String KEY_isFlash = "isFlash";

    /**
     * There is no separate case for unknown models; anything not detected as VV310 gets the VV330
     * command.
     */
    public static RealCommand newCommand(Device ecgDevice, CommandRequest request, Callback callback) {
        if (DeviceInfoUtils.isVV310(ecgDevice)) {
            return new VV310_SendDataAck(ecgDevice, request, callback);
        } else {
            return new VV330_SendDataAck(ecgDevice, request, callback);
        }
    }
}
