/*
 * Reads up to three timestamped reset records from the device and returns them as a list of Reason
 * objects under "data". The write is refused with UNSUPPORTED_COMMAND on old-ack devices, on
 * firmware or models that are not VV330_1, and on firmware that compares at or below 2.2.3. The
 * reply must be exactly twenty bytes with header 0xFF 0xFE and 80 at byte 2, which matches the
 * request's byte 2.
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
import com.brirotro.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReadAbnormalResetInformation extends RealCommand {

    public ReadAbnormalResetInformation(Device device, CommandRequest commandRequest, Callback callback) {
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
        rawData[0] = 0xFF;
        rawData[1] = 0xFE;
        rawData[2] = 80;
        RealCommand.initCheckSum(rawData);
        return ByteUtils.intArray2ByteArray(rawData);
    }

    @Override
    public int getType() {
        return 2026;
    }

    @Override
    public void onResponse(byte[] body) {
        if (body == null || body.length != 20
                || (body[0] & 0xff) != 0xFF
                || (body[1] & 0xff) != 0xFE
                || (body[2] & 0xff) != 80) {
            onDataParseError(body);
            return;
        }

        Map<String, Object> res = new HashMap<>();
        List<Reason> list = new ArrayList<>();
        // up to three 5-byte records: 4 bytes of time followed by 1 reason byte; all-zero records are skipped
        for (int i = 3; i < 17; i = i + 5) {
            // Records start at bytes 3, 8 and 13. The last record covers bytes 13 to 17 and bytes
            // 18 and 19 are never read, so every index stays inside the twenty-byte body.
            if (body[i] != 0 || body[i + 1] != 0
                    || body[i + 2] != 0 || body[i + 3] != 0 || body[i + 4] != 0) {

                // The four time bytes are passed in order i..i+3, and the fifth byte becomes the
                // reason text through ByteUtils.byteToString.
                long time = TimeUtils.bytes2Time(body[i], body[i + 1], body[i + 2], body[i + 3]);
                byte reasonByte = body[i + 4];

                Reason reason = new Reason();
                reason.time = time;
                reason.reason = ByteUtils.byteToString(reasonByte);
                list.add(reason);
            }
        }

        // If every record is all zero, the list is empty but "data" is still present in the
        // result.
        res.put("data", list);

        onComplete(res);
    }

    /**
     * A plain holder with package-private fields and no accessors, filled only by onResponse.
     */
    public static class Reason {
        long time;
        String reason;
    }
}
