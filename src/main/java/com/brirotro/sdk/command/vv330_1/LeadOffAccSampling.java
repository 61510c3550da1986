/*
 * Sets one device flag through a seven-byte request with selector 7 at byte 3, behind the same
 * firmware gate as the sampling switch. On a valid reply it completes and then records the flag as
 * "leadOffAccEnable" in device info. Unlike the stream and sampling switches, it writes the flag
 * as given rather than inverted.
 */
package com.brirotro.sdk.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.command.base.AbsABPMCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

public class LeadOffAccSampling extends AbsABPMCommand {
    public static final String KEY_control_enable = "enable";

    public LeadOffAccSampling(Device device, CommandRequest commandRequest, Callback callback) {
        super(device, commandRequest, callback);
    }

    @Override
    protected void doWriteCharacter() {
        // The write is refused with UNSUPPORTED_COMMAND if the device uses old acks, is not
        // VV330_1 by firmware and model, or is flagged by isUnder_V2_2_0.
        if (ReadHelper.isOldAck(device)
                || !ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel())
                || RealCommand.isUnder_V2_2_0(device)) {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command");
        } else {
            super.doWriteCharacter();
        }
    }

    @Override
    public byte[] getRequestData() {

        Boolean enable = (Boolean) params.get(KEY_control_enable);

        int[] rawData = new int[7];
        rawData[0] = 0xFF;
        rawData[1] = 0xFE;
        rawData[2] = 52;
        rawData[3] = 7;
        // The flag is written as given: enable=true writes 1 and false writes 0. Unboxing throws
        // if the entry is missing.
        rawData[4] = enable ? 1 : 0;
        RealCommand.initCheckSum(rawData);
        return ByteUtils.intArray2ByteArray(rawData);
    }

    @Override
    public int getType() {
        return 1028;
    }

    @Override
    public boolean isParameterOK() {
        // The value is accepted if either the boxed or the primitive Boolean check passes.
        return isTypeParameterOK(Boolean.class, params.get(KEY_control_enable), KEY_control_enable)
                ||
                isTypeParameterOK(boolean.class, params.get(KEY_control_enable), KEY_control_enable);
    }

    @Override
    public void onResponse(byte[] body) {
        if (body == null || body.length != 7
                || (body[2] & 0xff) != 10
                || (body[3] & 0xff) != 53) {
            onDataParseError(body);
            return;
        }

        onComplete();
        // Completion is reported first. The stored value is the requested flag, not anything
        // parsed from the reply.
        onDeviceInfoUpdate("leadOffAccEnable", (Boolean) params.get(KEY_control_enable));
    }
}
