/*
 * Reads the device's current upload data mode and returns it as a DataStreamMode under "mode". It
 * is gated like WriteUploadDataMode (firmware strictly after 2.2.3). It uses opcode 0x49 where the
 * write command uses 0x48, so the two can be paired to read back a setting.
 */
package com.brirotro.sdk.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.device.vv330.DataStreamMode;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ReadUploadDataMode extends RealCommand {
    public ReadUploadDataMode(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter(UUID service_uuid, UUID character_uuid) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // Firmware 2.2.3 itself fails this check because compareVersion must be > 0. Old-ack
        // devices and devices isVV330_1 rejects also get UNSUPPORTED_COMMAND.
        if (!ReadHelper.isOldAck(device) && ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel()) && VersionUtils.compareVersion(fwVersion, "2.2.3") > 0) {
            super.doWriteCharacter(service_uuid, character_uuid);
        } else {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, fwVersion = " + fwVersion);
        }
    }

    @Override
    public byte[] getRequestData() {
        // Five-slot request: ff fe header and opcode 0x49, with initCheckSum applied before
        // conversion.
        int[] output = new int[5];
        output[0] = 0xff;
        output[1] = 0xfe;
        output[2] = 0x49;
        initCheckSum(output);
        return ByteUtils.intArray2ByteArray(output);
    }

    @Override
    public int getType() {
        return 2022;
    }

    @Override
    public void onResponse(byte[] data) {
        //ff fe 49 factor crc
        if (null == data || data.length != 6 ||
                (data[0] & 0xFF) != 0xff ||
                (data[1] & 0xFF) != 0xfe ||
                (data[2] & 0xFF) != 0x49) {
            onDataParseError(data);
            return;
        }
        Map<String, Object> output = new HashMap<>();
        // The mode byte is read unsigned (0 to 255) and converted by DataStreamMode.forNumber,
        // while the write command only ever sends 0 to 5.
        output.put("mode", DataStreamMode.forNumber(data[3] & 0xFF));
        onComplete(output);
    }
}
