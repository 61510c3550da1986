/*
 * Reads the device's MAC address as a colon-separated string, or reports the device id under the
 * same "mac" key when the device does not qualify for the request. doWriteCharacter decides
 * whether the frame built by getRequestData is sent at all. Only when it is sent does onResponse
 * parse the reply and complete with the formatted address.
 */
package com.brirotro.sdk.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.common.utils.ArrayUtils;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadMacAddress extends RealCommand {
    public ReadMacAddress(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter() {
        // The request is sent only when all three checks pass: not an old-ack device, isVV330_1
        // true, and firmware at or above 2.2.0.0022 (that version included, since compareVersion
        // must be >= 0). Every other case falls through to the id fallback below.
        if (!ReadHelper.isOldAck(device)) {
            if (ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel())) {
                String fwVersion = DeviceInfoUtils.getFwVersion(device);
                if (VersionUtils.compareVersion(fwVersion, "2.2.0.0022") >= 0) {
                    super.doWriteCharacter();
                    return;
                }
            }
        }
        // older firmware cannot report its MAC, so the device id is returned instead
        Map<String, Object> output = new HashMap<>();
        // The fallback is also taken for old-ack and non-VV330_1 devices, and it completes at once
        // without writing anything to the device.
        output.put("mac", device.getId());
        onComplete(output);
    }

    @Override
    public byte[] getRequestData() {
        // Five-slot frame: ff fe header, then opcode 0x47. Slots 3 and 4 start at zero, and
        // initCheckSum is applied to the whole array before it becomes bytes.
        int[] output = new int[5];
        output[0] = 0xff;
        output[1] = 0xfe;
        output[2] = 0x47;
        initCheckSum(output);
        return ByteUtils.intArray2ByteArray(output);
    }

    @Override
    public int getType() {
        return 1014;
    }

    @Override
    public void onResponse(byte[] data) {
        // Only an 11-byte reply whose byte 2 is 0x42 is accepted. The address is the six bytes at
        // indexes 3 to 8.
        if (null == data || data.length != 11 || (data[2] & 0xFF) != 0x42) {
            onDataParseError(data);
            return;
        }
        byte[] subData = new byte[6];
        System.arraycopy(data, 3, subData, 0, 6);
        char[] ch = ByteUtils.byteToString(subData).toCharArray();
        // The text is cut into pieces of two characters and joined with ':' between pieces, with
        // none after the last, so a 12-character string becomes six pairs such as
        // AA:BB:CC:DD:EE:FF.
        List<char[]> la = ArrayUtils.spliceArrays(ch, 2);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < la.size(); i++) {
            sb.append(la.get(i));
            if (i != la.size() - 1) {
                sb.append(":");
            }
        }
        Map<String, Object> output = new HashMap<>();
        output.put("mac", sb.toString());
        onComplete(output);
    }
}
