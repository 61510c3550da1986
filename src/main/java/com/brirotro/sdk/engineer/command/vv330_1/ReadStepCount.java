/*
 * Requests the device's current step count and returns it under the key "count" as a Long. It uses
 * the same device and firmware gate as the clear-count command.
 */
package com.brirotro.sdk.engineer.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 获取当前步数
 * </pre>
 */
public class ReadStepCount extends RealCommand {

    public ReadStepCount(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter() {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // fwVersion is read once for the error text, while isVV330_1 fetches the version again.
        // Unsupported devices get onError with the version appended, and no frame is written.
        if (ReadHelper.isOldAck(device) || !ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel())
                || isBetween_V2_0_0_And_V2_2_0(device)) {
            // 低于2.2.0版本不支持
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, fwVersion = " + fwVersion);
            return;
        }
        // 只支持vv330-1
        super.doWriteCharacter();
    }

    @Override
    public int getType() {
        return 1027;
    }

    @Override
    public byte[] getRequestData() {
        // Five slots with nothing after the opcode: the FF FE header, 0x46, then two zero slots
        // passed to initCheckSum.
        int[] data = new int[5];
        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x46;
        initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public void onResponse(byte[] response) {
        // response[2] is compared as a signed byte, which still matches because 65 fits in a
        // positive byte. Any other length, or a null response, goes to onDataParseError.
        if (response != null && response.length == 9
                && response[2] == 65) {
            Map<String, Object> map = new HashMap<>();
            // Bytes 3 to 6 are combined by byte2UnsignedInt and widened to long before boxing, so
            // the map holds a Long, not an Integer.
            map.put("count", (long) ByteUtils.byte2UnsignedInt(response[3], response[4], response[5], response[6]));
            onComplete(map);
        } else {
            onDataParseError(response);
        }
    }
}
