/*
 * Factory for clock commands. Setting the clock picks the VV310 or VV330 implementation by device
 * model, while reading the clock always uses the VV330 reader.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.abpm.VV330_ReadPatchClock;
import com.brirotro.sdk.command.vv310.VV310_SetPatchClock;
import com.brirotro.sdk.command.vv330.VV330_SetPatchClock;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

public class SetPatchClock {

    public static RealCommand newCommand(Device ecgDevice, CommandRequest request, Callback callback) {
        if (DeviceInfoUtils.isVV310(ecgDevice)) {
            return new VV310_SetPatchClock(ecgDevice, request, callback);
        }
        return new VV330_SetPatchClock(ecgDevice, request, callback);
    }

    /**
     * No model check is made here, so VV310 devices also get the VV330 clock reader.
     */
    public static RealCommand newReadClockCommand(Device ecgDevice, CommandRequest request, Callback callback) {
        return new VV330_ReadPatchClock(ecgDevice, request, callback);
    }
}
