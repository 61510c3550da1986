/*
 * Parses a VV310 patch-status reply into a PatchStatusInfo and completes with it under "data".
 * Request building and parameter handling come from BaseCheckPatchStatus. The battery fields come
 * from bytes 4-7 through the device master's receive handler. The lead and sampling flags come
 * from byte 8, but only in an 11-byte reply. The mode and uploading pair comes from byte 3.
 */
package com.brirotro.sdk.command.vv310;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaseCheckPatchStatus;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.PatchStatusInfo;
import com.brirotro.sdk.model.WorkMode;

import java.util.HashMap;
import java.util.Map;

public class VV310_CheckPatchStatus extends BaseCheckPatchStatus {

    public VV310_CheckPatchStatus(Device device, CommandRequest command, Callback callback) {
        super(device, command, callback);
    }

    @Override
    public void onResponse(byte[] bytes) {
        // Replies of 10 bytes or more with the 0x0E marker are accepted, so a 10-byte reply leaves
        // leadOn and sampling at their defaults.
        if (bytes == null || bytes.length < 10 || ByteUtils.toUnsignedInt(bytes[2]) != 0x0E) {
            onDataParseError(bytes);
            return;
        }
        Map<String, Object> res = new HashMap<>();
        PatchStatusInfo patchStatusInfo = new PatchStatusInfo();
        patchStatusInfo.batteryInfo = getEcgDeviceMaster().getDataReceiveHandler().parseBatteryInfo(bytes[4], bytes[5], new byte[]{bytes[6], bytes[7]});
        if (bytes.length == 11) {
            byte bitByte = bytes[8];
            // Bit 0 set means the lead is on.
            patchStatusInfo.leadOn = (bitByte & 0x01) == 1;
            // The sense is inverted: sampling is true when bit 1 is clear. For example, bitByte
            // 0x03 gives leadOn true and sampling false, while 0x01 gives both true.
            patchStatusInfo.sampling = (bitByte & 0x02) != 2;
        }
        // Codes 0-3 give modes 0-3 with no upload. Codes 4 and 5 mean an upload is running in mode
        // 1 or mode 3. Any other code leaves mode and uploading unset.
        switch (ByteUtils.toUnsignedInt(bytes[3])) {
            case 0x00:
                patchStatusInfo.mode = WorkMode.valueOf(0);
                patchStatusInfo.uploading = false;
                break;
            case 0x01:
                patchStatusInfo.mode = WorkMode.valueOf(1);
                patchStatusInfo.uploading = false;
                break;
            case 0x02:
                patchStatusInfo.mode = WorkMode.valueOf(2);
                patchStatusInfo.uploading = false;
                break;
            case 0x03:
                patchStatusInfo.mode = WorkMode.valueOf(3);
                patchStatusInfo.uploading = false;
                break;
            case 0x04:
                patchStatusInfo.mode = WorkMode.valueOf(1);
                patchStatusInfo.uploading = true;
                break;
            case 0x05:
                patchStatusInfo.mode = WorkMode.valueOf(3);
                patchStatusInfo.uploading = true;
                break;
        }
        res.put("data", patchStatusInfo);
        onComplete(res);
    }
}
