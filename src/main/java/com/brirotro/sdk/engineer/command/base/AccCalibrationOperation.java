/*
 * Builds the six-slot request frame used by accelerometer calibration commands. Subclasses supply
 * only the fourth slot, through getAccType().
 */
package com.brirotro.sdk.engineer.command.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;

public abstract class AccCalibrationOperation extends RealCommand {

    public AccCalibrationOperation(Device device, CommandRequest request,
                                   Callback callback) {
        super(device, request, callback);
    }

    protected abstract int getAccType();

    @Override
    public byte[] getRequestData() {
        int[] data = new int[6];
        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x35;
        // This is the only slot that varies per subclass; slots 4 and 5 are still zero when the
        // array is handed to initCheckSum.
        data[3] = getAccType();
        initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }

}
