/*
 * Asks the device how much data its flash holds and reports the counts as a map. The reply layout
 * is chosen from the device's ack style and firmware version, so the same command parses either a
 * 7-byte or a 17-byte reply.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Check Flash中数据是否存在，还有多少数据未上传
 */
public class CheckFlashDataStatus extends RealCommand {

    public CheckFlashDataStatus(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        // Header bytes 0xFF and 0xFE and command 0x0D fill the first three slots, and the last two
        // are left for initCheckSum.
        int[] pktHdr = new int[5];
        pktHdr[0] = 0xFF;
        pktHdr[1] = 0xFE;
        pktHdr[2] = 0x0D;
        RealCommand.initCheckSum(pktHdr);
        return ByteUtils.intArray2ByteArray(pktHdr);
    }

    @Override
    public int getType() {
        return 1001;
    }

    @Override
    public void onResponse(byte[] data) {
        LogUtils.d("CheckFlashDataStatus: fwVersion= " + DeviceInfoUtils.getFwVersion(device));
        // Old-ack devices and firmware below 1.2.1.0027 use the short reply. For example,
        // 1.2.1.0026 compares lower and takes the old path, while 1.2.1.0027 takes the new one.
        if (ReadHelper.isOldAck(device) || VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(device), "1.2.1.0027") < 0) {
            parseOldVersion(data);
        } else {
            parseNewVersion(data);
        }
    }

    private void parseNewVersion(byte[] data) {
        // Needs exactly 17 bytes with 0x08 at index 2; anything else, null included, is reported
        // as a parse error.
        if (data != null && data.length == 17 && data[2] == (byte) 0x08) {
            Map<String, Object> result = new HashMap<String, Object>();
            // Bytes 3-6 hold totalNumber, bytes 7-10 hold number and bytes 11-14 hold seconds, and
            // each group of four bytes is combined by TimeUtils.bytes2Time.
            long number = TimeUtils.bytes2Time(data[3 + 4], data[3 + 5], data[3 + 6], data[3 + 7]);
            long totalNumber = TimeUtils.bytes2Time(data[3 + 0], data[3 + 1], data[3 + 2], data[3 + 3]);
            long seconds = TimeUtils.bytes2Time(data[11], data[12], data[13], data[14]);
            result.put("number", number);
            result.put("totalNumber", totalNumber);
            result.put("seconds", seconds);
            onComplete(result);
        } else {
            onDataParseError(data);
        }
    }

    private void parseOldVersion(byte[] data) {
        if (data != null && data.length == 7 && data[2] == (byte) 0x08) {
            Map<String, Object> result = new HashMap<String, Object>();
            // Two-byte big-endian count. Masking stops sign extension, so bytes 0x01, 0x2C give
            // 256 + 44 = 300.
            long number = (data[3] & 0xFF) << 8 | (data[4] & 0xFF);
            result.put("number", number);
            onComplete(result);
        } else {
            onDataParseError(data);
        }
    }

}
