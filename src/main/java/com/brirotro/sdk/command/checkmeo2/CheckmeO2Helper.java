/*
 * Sends a history sync request to the Checkme O2 file command. The device's master is looked up in
 * the hub and checked for the Checkme O2 type. Its synchronizer is then given to a GetHistoryData
 * command, which runs at once.
 */
package com.brirotro.sdk.command.checkmeo2;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.DeviceMaster_Checkme_O2;
import com.brirotro.sdk.command.checkmeo2.command.GetHistoryData;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;

public class CheckmeO2Helper {

    /**
     * Reads the oximeter's recording files through its master's file synchronizer; error 4024
     * when the device has no Checkme O2 master.
     */
    public static void syncHistoryData(Device device, CommandRequest request, Callback callback) {
        DeviceMaster master = DeviceHub.getInstance().getDeviceMaster(device);
        // instanceof is false for null, so a device with no master gets the unsupported-command
        // error instead of a crash.
        if (!(master instanceof DeviceMaster_Checkme_O2)) {
            callback.onError(VitalCode.UNSUPPORTED_COMMAND, "unsupport command");
            return;
        }
        new GetHistoryData(((DeviceMaster_Checkme_O2) master).getSynchronizer(), device, request, callback).doWork();
    }
}
