/*
 * Reads eight single-byte component codes from the device and returns them as integers under named
 * keys. The write is refused with UNSUPPORTED_COMMAND for old-ack devices, for firmware or models
 * that are not VV330_1, and for firmware that compares at or below 3.0.0, a higher bar than the
 * 2.2.3 readers. The reply must be twenty bytes with header 0xFF 0xFE and 86 at byte 2.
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

public class ReadHardwareModelInformation extends RealCommand {

    public ReadHardwareModelInformation(Device device, CommandRequest commandRequest, Callback callback) {
        super(device, commandRequest, callback);
    }

    @Override
    protected void doWriteCharacter(UUID service, UUID character) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        if (ReadHelper.isOldAck(device)
                || !ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel())
                || VersionUtils.compareVersion(fwVersion, "3.0.0") <= 0) {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, fwVersion = " + fwVersion);
        } else {
            super.doWriteCharacter(service, character);
        }
    }

    @Override
    public byte[] getRequestData() {

        int[] rawData = new int[5];
        rawData[0] = 0xFF;
        rawData[1] = 0xFE;
        rawData[2] = 86;
        RealCommand.initCheckSum(rawData);
        return ByteUtils.intArray2ByteArray(rawData);
    }

    @Override
    public int getType() {
        return 2030;
    }

    @Override
    public void onResponse(byte[] body) {
        if (body == null || body.length != 20
                || (body[0] & 0xff) != 0xFF
                || (body[1] & 0xff) != 0xFE
                || (body[2] & 0xff) != 86) {
            onDataParseError(body);
            return;
        }

        Map<String, Object> res = new HashMap<>();

        // Each code takes one byte, from byte 3 through byte 10, and is masked to 0..255, so a raw
        // byte of -1 becomes 255. Bytes 11 to 19 are not read.
        res.put("accChipType", body[3] & 0xff);
        res.put("flashChipType", body[4] & 0xff);
        res.put("bleChipType", body[5] & 0xff);
        res.put("afeChipType", body[6] & 0xff);
        res.put("batteryManagementChipType", body[7] & 0xff);
        res.put("adcChipType", body[8] & 0xff);
        res.put("productType", body[9] & 0xff);
        res.put("batteryType", body[10] & 0xff);

        // The map holds exactly eight entries, and no parsed value is cached on the device.
        onComplete(res);
    }
}
