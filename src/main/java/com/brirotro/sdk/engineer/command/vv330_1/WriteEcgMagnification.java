/*
 * Writes an ECG magnification value to VV330_1 devices whose firmware is above 2.2.3.
 * isParameterOK limits the value to 3398–4153, and getRequestData packs it into two bytes after
 * the 0x53 opcode. onResponse completes on a seven-byte reply with the FF FE header and 0x53 in
 * byte 3.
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
 *     desc   : 设置ECG倍率
 * </pre>
 */
public class WriteEcgMagnification extends RealCommand {
    /**
     * Parameter key; isParameterOK requires its value to be an Integer.
     */
    public static final String KEY_ecgMagnification = "magnification";

    public WriteEcgMagnification(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter(UUID service, UUID characteristic) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // Firmware comparing at or below 2.2.3 is refused, including 2.2.3 itself, along with
        // old-ack and non-VV330_1 devices. The error carries UNSUPPORTED_COMMAND and nothing is
        // written.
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
        return 2027;
    }

    @Override
    public byte[] getRequestData() {
        int magnification = (int) params.get(KEY_ecgMagnification);

        int[] data = new int[7];
        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x53;
        // The two bytes from intToTwoByte go into slots 3 and 4 in the order it returns them. Each
        // is widened by toUnsignedInt to 0–255 so that a negative byte does not become a negative
        // int in the frame.
        byte[] magnificationBytes = ByteUtils.intToTwoByte(magnification);
        data[3] = ByteUtils.toUnsignedInt(magnificationBytes[0]);
        data[4] = ByteUtils.toUnsignedInt(magnificationBytes[1]);
        initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public boolean isParameterOK() {
        if (!isTypeParameterOK(Integer.class, params.get(KEY_ecgMagnification), KEY_ecgMagnification))
            return false;
        int magnification = (int) params.get(KEY_ecgMagnification);
        // Both bounds are inclusive: 3398 and 4153 pass, while 3397 and 4154 fail with
        // PARAMETER_ERROR.
        if (!(magnification >= 3398 && magnification <= 4153)) {
            onError(VitalCode.PARAMETER_ERROR,
                    "magnification must be one of [3398, 4153], input ecgMagnification = "
                            + magnification);
            return false;
        }
        return true;
    }

    @Override
    public void onResponse(byte[] response) {
        // ff fe 0a 53 00 00 22
        if (response != null && response.length == 7
                && (response[0] & 0xff) == 255
                && (response[1] & 0xff) == 254
                && (response[2] & 0xff) == 10
                && (response[3] & 0xff) == 83) {
            onComplete();
        } else {
            onDataParseError(response);
        }
    }


}
