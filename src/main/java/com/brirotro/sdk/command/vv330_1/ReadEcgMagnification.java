/*
 * Reads a two-byte value from the device and returns it under "magnification". It uses the same
 * firmware gate as the reset-information reader: old-ack devices, firmware or models that are not
 * VV330_1, and versions that compare at or below 2.2.3 get UNSUPPORTED_COMMAND. Replies must be
 * seven bytes with header 0xFF 0xFE and 84 at byte 2, the request's own byte 2.
 */
package com.brirotro.sdk.command.vv330_1;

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

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ReadEcgMagnification extends RealCommand {

    public ReadEcgMagnification(Device device, CommandRequest commandRequest, Callback callback) {
        super(device, commandRequest, callback);
    }

    @Override
    protected void doWriteCharacter(UUID service, UUID character) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        if (ReadHelper.isOldAck(device)
                || !ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel())
                || VersionUtils.compareVersion(fwVersion, "2.2.3") <= 0) {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, fwVersion = " + fwVersion);
        } else {
            super.doWriteCharacter(service, character);
        }
    }

    @Override
    public byte[] getRequestData() {
        int[] rawData = new int[5];
        // Only the two header bytes and 84 are set. Bytes 3 and 4 stay zero before initCheckSum
        // runs.
        rawData[0] = 0xFF;
        rawData[1] = 0xFE;
        rawData[2] = 84;
        RealCommand.initCheckSum(rawData);
        return ByteUtils.intArray2ByteArray(rawData);
    }

    @Override
    public int getType() {
        return 2028;
    }

    @Override
    public void onResponse(byte[] body) {
        if (body == null || body.length != 7
                || (body[0] & 0xff) != 0xFF
                || (body[1] & 0xff) != 0xFE
                || (body[2] & 0xff) != 84) {
            onDataParseError(body);
            return;
        }

        Map<String, Object> res = new HashMap<>();
        // Bytes 3 and 4 are combined into one value by ByteUtils.twoByteToUnsignedInt. Bytes 5 and
        // 6 are not read.
        res.put("magnification", ByteUtils.twoByteToUnsignedInt(body[3], body[4]));
        onComplete(res);
    }
}
