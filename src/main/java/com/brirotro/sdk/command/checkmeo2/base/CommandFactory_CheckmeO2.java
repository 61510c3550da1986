/*
 * Passes a command request to the shared command set only for devices whose names start with O2 or
 * BabyO2, first tagging such devices with the Checkme_O2 model. Other names get null, and factory
 * reset is refused for names starting O2M or BabyO2.
 */
package com.brirotro.sdk.command.checkmeo2.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.adapter.CheckmeO2_CommandSet;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;

public class CommandFactory_CheckmeO2 {

    protected CheckmeO2_CommandSet checkmeO2_commandSet;

    public CommandFactory_CheckmeO2() {
        checkmeO2_commandSet = new CheckmeO2_CommandSet();
    }

    public RealCommand createCommand(Device device, CommandRequest request, Callback callback) {
        String deviceName = device.getName();
        if (!(deviceName.startsWith("O2") || deviceName.startsWith("BabyO2"))) {
            return null;
        }
        // The model is set before the factory-reset check, so a device whose reset request is
        // refused still keeps it.
        device.setModel(DeviceModel.Checkme_O2);

        if (request.getType() == CommandType.factoryReset) {
            // For example, a name starting O2M with factoryReset returns null, while O2Ring with
            // the same request reaches the command set.
            if (deviceName.startsWith("O2M")||deviceName.startsWith("BabyO2")) {
                return null;
            }
        }
        return checkmeO2_commandSet.createCommand(device, request, callback);
    }
}
