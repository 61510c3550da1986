/*
 * Shares a firmware gate and a request builder among overflow-flash commands. doWriteCharacter
 * writes only when the device is not on the old ack and its firmware compares at or above
 * 1.2.1.0027; otherwise it reports UNSUPPORTED_COMMAND and nothing is sent.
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
 * Base class for commands that operate on overflow flash memory.
 *
 * Provides the firmware version check and the request construction
 * shared by reading and erasing.
 */
public abstract class BaseOverFlashOperation extends RealCommand {
    /**
     * Instance fields, not final, holding the codes subclasses pass to generateOutput.
     */
    protected int OPERATION_READ = 0;
    protected int OPERATION_ERASE = 1;

    public BaseOverFlashOperation(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter() {
        // compareVersion gets the device firmware first here, so a negative result means the
        // firmware is older than the minimum.
        if (ReadHelper.isOldAck(device) || VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(device),"1.2.1.0027") < 0 ) {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command");
        }else{
            super.doWriteCharacter();
        }
    }

    /**
     * Seven-int frame with command code 64 and the operation in slot 3; operation 1 gives 255,
     * 254, 64, 1 before initCheckSum runs.
     */
    protected byte[] generateOutput(int operation) {

        int[] output = new int[7];
        output[0] = 255;
        output[1] = 254;
        output[2] = 64;
        output[3] = operation;
        initCheckSum(output);
        return ByteUtils.intArray2ByteArray(output);
    }

}
