/*
 * Writes two integer hardware identifiers, chipName and chipType, to VV330_1 devices whose
 * firmware is above 2.2.3. Both must be Integers, but only chipName is range-checked. The request
 * places them in slots 3 and 4 after the 0x55 opcode. A seven-byte reply with the FF FE header and
 * 0x55 in byte 3 completes the command with no data.
 */
package com.brirotro.sdk.engineer.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

import java.util.UUID;

/**
 * <pre>
 *     desc   : 写入硬件型号
 * </pre>
 */
public class WriteHardwareModelInformation extends RealCommand {
    public static final String KEY_chipName = "chipName";
    public static final String KEY_chipType = "chipType";

    public WriteHardwareModelInformation(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter(UUID service, UUID characteristic) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // Same gate as the ECG magnification write: old-ack devices, non-VV330_1 devices and
        // firmware at or below 2.2.3 get UNSUPPORTED_COMMAND before anything is written.
        if (ReadHelper.isOldAck(device) || !ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel())
                || VersionUtils.compareVersion(fwVersion, "2.2.3") <= 0) {
            // 2.2.3及以下版本不支持
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, fwVersion = " + fwVersion);
            return;
        }
        super.doWriteCharacter(service, characteristic);
    }

    @Override
    public int getType() {
        return 2029;
    }

    @Override
    public byte[] getRequestData() {
        int[] data = new int[7];
        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x55;
        // Both values go in as given, without toUnsignedInt. chipName is held to 0–7 by
        // isParameterOK, but chipType has no range check.
        data[3] = (int) params.get(KEY_chipName);
        data[4] = (int) params.get(KEY_chipType);
        initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public boolean isParameterOK() {
        if (!isTypeParameterOK(Integer.class, params.get(KEY_chipName), KEY_chipName)) return false;
        if (!isTypeParameterOK(Integer.class, params.get(KEY_chipType), KEY_chipType)) return false;
        // The variable mode holds chipName. The range 0 to 7 is inclusive, so 7 passes and 8 fails
        // with PARAMETER_ERROR.
        int mode = (int) params.get(KEY_chipName);
        if (!(mode >= 0 && mode <= 7)) {
            onError(VitalCode.PARAMETER_ERROR,
                    "chipName must be one of [0, 7], input chipName = " + mode);
            return false;
        }
        return true;
    }

    @Override
    public void onResponse(byte[] response) {
        //FF FE 0A 55 00 00 24
        if (response != null && response.length == 7
                && (response[0] & 0xff) == 255
                && (response[1] & 0xff) == 254
                && (response[2] & 0xff) == 10
                && (response[3] & 0xff) == 85) {
            onComplete();
        } else {
            onDataParseError(response);
        }
    }


}
