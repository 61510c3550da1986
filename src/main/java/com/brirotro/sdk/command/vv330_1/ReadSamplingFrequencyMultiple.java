/*
 * Asks a VV330_1 device for a single-byte value and returns it under "multiple", or fails with
 * UNSUPPORTED_COMMAND when the device does not qualify. doWriteCharacter gates the send,
 * getRequestData builds the 0x52 request frame, and onResponse checks the echoed header before
 * completing.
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

public class ReadSamplingFrequencyMultiple extends RealCommand {
    public ReadSamplingFrequencyMultiple(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter(UUID service_uuid, UUID character_uuid) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // compareVersion > 0 means firmware 2.2.2 itself is rejected. Only later versions pass,
        // and only on non-old-ack devices that isVV330_1 accepts.
        if (!ReadHelper.isOldAck(device) && ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel()) && VersionUtils.compareVersion(fwVersion, "2.2.2") > 0) {
            super.doWriteCharacter(service_uuid, character_uuid);
        } else {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, fwVersion = " + fwVersion);
        }
    }

    @Override
    public byte[] getRequestData() {
        // Five-slot frame: ff fe header and opcode 0x52, with initCheckSum applied over the array
        // before conversion.
        int[] output = new int[5];
        output[0] = 0xff;
        output[1] = 0xfe;
        output[2] = 0x52;
        initCheckSum(output);
        return ByteUtils.intArray2ByteArray(output);
    }

    @Override
    public int getType() {
        return 2024;
    }

    @Override
    public void onResponse(byte[] data) {
        //ff fe 52 factor crc
        if (null == data || data.length != 6 ||
                (data[0] & 0xFF) != 0xff ||
                (data[1] & 0xFF) != 0xfe ||
                (data[2] & 0xFF) != 0x52) {
            onDataParseError(data);
            return;
        }
        Map<String, Object> output = new HashMap<>();
        // Masking with 0xFF reads the byte as unsigned, so 0xFF gives 255 rather than -1.
        output.put("multiple", data[3] & 0xFF);
        onComplete(output);
    }
}
