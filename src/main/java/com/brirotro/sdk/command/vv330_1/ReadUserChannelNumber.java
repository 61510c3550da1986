/*
 * Reads a 15-byte text field from a VV330_1 device with firmware 3.0.0 or later and returns it,
 * trimmed, under "channelNumber". doWriteCharacter refuses older or non-matching devices with
 * UNSUPPORTED_COMMAND. Otherwise the 0x59 request is sent and onResponse extracts the text.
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

public class ReadUserChannelNumber extends RealCommand {
    public ReadUserChannelNumber(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter(UUID service_uuid, UUID character_uuid) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        if (!ReadHelper.isOldAck(device) && ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel()) && VersionUtils.compareVersion(fwVersion, "3.0.0") >= 0) {
            super.doWriteCharacter(service_uuid, character_uuid);
        } else {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command readUserChannelNumber for firmware: " + fwVersion);
        }
    }

    @Override
    public byte[] getRequestData() {
        // Five-slot frame: ff fe header and opcode 0x59, with initCheckSum applied before
        // conversion.
        int[] output = new int[5];
        output[0] = 0xff;
        output[1] = 0xfe;
        output[2] = 0x59;
        initCheckSum(output);
        return ByteUtils.intArray2ByteArray(output);
    }

    @Override
    public int getType() {
        return 1021;
    }

    @Override
    public void onResponse(byte[] data) {
        //ff fe 59 user_channel_number[15] crc
        if (null == data || data.length != 20 ||
                (data[2] & 0xFF) != 0x59) {
            onDataParseError(data);
            return;
        }
        Map<String, Object> output = new HashMap<>();
        byte[] user_channel_number_buffer = new byte[15];
        System.arraycopy(data, 3, user_channel_number_buffer, 0, 15);
        // new String uses the platform default charset. trim removes leading and trailing
        // characters up to space, including NUL, so a short value padded with zero bytes comes
        // back without the padding.
        String user_channel_number = new String(user_channel_number_buffer).trim();
        output.put("channelNumber", user_channel_number);
        onComplete(output);
    }
}
