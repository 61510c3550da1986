/*
 * Toggles a setting on supported firmware and accepts the flag under either "enable" or
 * "accSamplingEnable". doWriteCharacter refuses the write with UNSUPPORTED_COMMAND on old-ack
 * devices, on firmware or models that are not VV330_1, and on versions flagged by isUnder_V2_2_0.
 * getRequestEnableParameter decides which key wins, and both the request byte and the device-info
 * update after the reply go through it.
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

public class AccSamplingSwitch extends AbsABPMCommand {
    public static final String KEY_control_enable = "enable";
    public static final String KEY_control_accSamplingEnable = "accSamplingEnable";

    public AccSamplingSwitch(Device device, CommandRequest commandRequest, Callback callback) {
        super(device, commandRequest, callback);
    }

    /**
     * "enable" wins whenever it maps to a non-null value. Otherwise the "accSamplingEnable" entry
     * is used, and that entry may itself be null.
     */
    private Boolean getRequestEnableParameter() {
        Boolean enable = (Boolean) params.get(KEY_control_enable);
        return enable != null ? enable : (Boolean) params.get(KEY_control_accSamplingEnable);
    }

    @Override
    protected void doWriteCharacter() {
        // Any one of the three conditions blocks the write. super.doWriteCharacter is reached only
        // when all three are false.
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

        Boolean enable = getRequestEnableParameter();

        int[] rawData = new int[7];
        rawData[0] = 0xFF;
        rawData[1] = 0xFE;
        rawData[2] = 52;
        rawData[3] = 8;
        // The encoding is inverted, like the stream controls: enable=true writes 0 and false
        // writes 1.
        rawData[4] = !enable ? 1 : 0;
        RealCommand.initCheckSum(rawData);
        return ByteUtils.intArray2ByteArray(rawData);
    }

    @Override
    public int getType() {
        return 1029;
    }

    @Override
    public boolean isParameterOK() {
        // Presence is checked with containsKey, so a key mapped to null passes this step and is
        // left to the type checks below.
        if (!params.containsKey(KEY_control_enable) && !params.containsKey(KEY_control_accSamplingEnable)) {
            onError(VitalCode.PARAMETER_ERROR, "parameter enable or accSamplingEnable can not be null");
            return false;
        }

        // "enable" is tried first. If it fails both type checks, the method falls through to the
        // other key instead of rejecting.
        if (isTypeParameterOK(Boolean.class, params.get(KEY_control_enable), KEY_control_enable, false)
                || isTypeParameterOK(boolean.class, params.get(KEY_control_enable), KEY_control_enable, false)) {
            return true;
        }

        if (isTypeParameterOK(Boolean.class, params.get(KEY_control_accSamplingEnable), KEY_control_accSamplingEnable, false)
                || isTypeParameterOK(boolean.class, params.get(KEY_control_accSamplingEnable), KEY_control_accSamplingEnable, false)) {
            return true;
        }
        return false;
    }

    @Override
    public void onResponse(byte[] body) {
        if (body == null || body.length != 7
                || (body[2] & 0xff) != 10
                || (body[3] & 0xff) != 53) {
            onDataParseError(body);
            return;
        }

        // Completion is reported before device info is updated with the same flag that was chosen
        // for the request.
        onComplete();
        onDeviceInfoUpdate("accSamplingEnable", getRequestEnableParameter());
    }
}
