/*
 * Builds the six-int request frame for flash operations: header 255, 254, command code 3 and the
 * caller's operation code in slot 3, with initCheckSum applied before conversion to bytes.
 */
package com.brirotro.sdk.command.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;

/**
 * Base class for commands that operate on the device's flash storage.
 */
public abstract class BaseFlashOperation extends RealCommand {
    public BaseFlashOperation(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    protected byte[] generateOutput(int operation) {

        int[] output = new int[6];
        output[0] = 255;
        output[1] = 254;
        output[2] = 3;
        output[3] = operation;
        initCheckSum(output);
        return ByteUtils.intArray2ByteArray(output);
    }
}
