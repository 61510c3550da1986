/*
 * Sends a fixed six-slot frame to clear the step count on supported devices. It completes with no
 * data when a seven-byte acknowledgement arrives.
 */
package com.brirotro.sdk.engineer.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

/**
 * <pre>
 *     desc   : 清空步数
 * </pre>
 */
public class ClearStepCount extends RealCommand {

    public ClearStepCount(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter() {
        // Refuses before writing when any of these hold: the device uses the old ack scheme, it is
        // not VV330_1 by firmware version and model, or its firmware falls in the range
        // isBetween_V2_0_0_And_V2_2_0 tests. In that case onError ends the command and nothing is
        // sent.
        if (ReadHelper.isOldAck(device) || !ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel())
                || isBetween_V2_0_0_And_V2_2_0(device)) {
            // 低于2.2.0版本不支持
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command");
            return;
        }
        // 只支持vv330-1
        super.doWriteCharacter();
    }

    @Override
    public int getType() {
        return 1026;
    }

    @Override
    public byte[] getRequestData() {
        int[] data = new int[6];
        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x45;
        // Slot 3 is a constant zero; this command takes no caller parameter.
        data[3] = 0x00;
        initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public void onResponse(byte[] response) {
        // FF FE 0A 43 00 47 CB
        if (response != null && response.length == 7
                && (response[2] & 0xff) == 10
                && (response[3] & 0xff) == 67) {
            onComplete();
        } else {
            onDataParseError(response);
        }
    }
}
