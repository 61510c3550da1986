/*
 * Reads the patch clock from a VV330_1-class device. doWriteCharacter sends the request only if
 * the device does not use the old acknowledgement scheme, passes ABPMUtils.isVV330_1, and has
 * firmware above 2.1.0; otherwise it reports UNSUPPORTED_COMMAND without writing. onResponse turns
 * the eleven-byte reply into one millisecond count.
 */
package com.brirotro.sdk.command.abpm;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class VV330_ReadPatchClock extends RealCommand {

    /**
     * Value encoded into the request; getRequestData sets it to 1 every time before encoding.
     */
    private long time;

    public VV330_ReadPatchClock(Device device, CommandRequest commandRequest, Callback callback) {
        super(device, commandRequest, callback);
    }

    @Override
    protected void doWriteCharacter() {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        if (!ReadHelper.isOldAck(device)
                && ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel())
                && VersionUtils.compareVersion(fwVersion, "2.1.0") > 0) {
            super.doWriteCharacter();
        } else {
            // firmware does not support this command
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, fwVersion = " + fwVersion);
        }
    }

    @Override
    public byte[] getRequestData() {
        int[] data = new int[9];
        time = 1; // 1 requests reading the current patch clock
        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x32;
        // time2Bytes yields four bytes, which are copied unsigned into slots 3 to 6 of the frame;
        // slots 7 and 8 stay zero.
        byte[] timeData = TimeUtils.time2Bytes((int) time);
        data[3] = ByteUtils.toUnsignedInt(timeData[0]);
        data[4] = ByteUtils.toUnsignedInt(timeData[1]);
        data[5] = ByteUtils.toUnsignedInt(timeData[2]);
        data[6] = ByteUtils.toUnsignedInt(timeData[3]);
        RealCommand.initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public int getType() {
        return 1019;
    }

    @Override
    public void onResponse(byte[] data) {
        // Two header bytes plus nine payload bytes, so any reply that is not 11 bytes long is a
        // parse error.
        if (data == null || data.length != 2 + 9) {
            onDataParseError(data);
            return;
        }
        boolean isResponse = (data[2] & 0xFF) == 0x32;
        if (isResponse) {
            long seconds = ByteUtils.byte2UnsignedInt(data[3], data[4], data[5], data[6]);
            // A seconds value of 1, the same value the request sends, is treated as a clock read
            // failure rather than a time.
            if (seconds == 1) {
                // error.
                onError(VitalCode.CLOCK_SYNC_ERROR, "read patch clock failed!");
                return;
            }
            long milliseconds = ByteUtils.byte2UnsignedInt(data[7], data[8]);

            Map<String, Object> map = new HashMap<>();
            // Seconds and milliseconds combine into one millisecond count, so seconds 100 and
            // milliseconds 250 give 100250.
            map.put("time", seconds * 1000L + milliseconds);
            onComplete(map);
        } else {
            onDataParseError(data);
        }
    }

}
