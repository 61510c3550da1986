package com.brirotro.sdk.command.bp_abpm.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.base.bp.DeviceMaster_ABPM_BP;
import com.brirotro.sdk.model.Device;

/**
 * Base of the ABPM cuff's commands. A request is [length of the rest][0x01][command][operation]
 * [data], written to the cuff's command characteristic; DeviceMaster_ABPM_BP hands each whole
 * reply frame ([length][0x00][command][operation][result]) to the current command's onResponse.
 */
public abstract class BaseCommand extends RealCommand {

    public BaseCommand(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public void parseResponse(byte[] input) {
        if (input != null) {
            parse(input);
        }
    }

    @Override
    protected void doWriteCharacter() {
        doWriteCharacter(DeviceMaster_ABPM_BP.BP_ABPM_SERVICE_UUID, DeviceMaster_ABPM_BP.BP_ABPM_CHARACTERISTIC_UUID);
    }
}
