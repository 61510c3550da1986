/*
 * Sends subcommand 1 of command code 52 with an on/off value, refusing old-ack devices and
 * firmware older than 1.2.1.0010 with UNSUPPORTED_COMMAND before anything is written.
 */
package com.brirotro.sdk.command.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

/**
 * Base class for commands that turn the baseline algorithm on or off.
 */
public abstract class BaselineControl extends RealCommand {
    public BaselineControl(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter() {
        // compareVersion gets the minimum first, so a result above zero means the device firmware
        // is older.
        if (ReadHelper.isOldAck(device) || VersionUtils.compareVersion("1.2.1.0010", DeviceInfoUtils.getFwVersion(device)) > 0) {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command");
        }else{
            super.doWriteCharacter();
        }
    }

    /**
     * The value goes in slot 4 after the subcommand; value 0 gives 255, 254, 52, 1, 0 before
     * initCheckSum runs.
     */
    protected byte[] generateOutput(int value) {

        int[] output = new int[7];
        output[0] = 255;
        output[1] = 254;
        output[2] = 52;
        output[3] = 1;
        output[4] = value;
        initCheckSum(output);
        return ByteUtils.intArray2ByteArray(output);
    }
}
