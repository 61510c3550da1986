/*
 * Reads the device's time zone value, whose reply format depends on firmware. From 3.0.0.0021 the
 * value spans four bytes and is reported as "timeZoneOffset"; before that it is one byte reported
 * as "timeZone". isDataLengthValid and onResponse use the same version threshold, so the accepted
 * length and the decoding always agree. Sending is refused below 3.0.0.0017.
 */
package com.brirotro.sdk.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.brirotro.sdk.common.ble.BpPayloadReader;
import com.brirotro.sdk.exception.VitalCode;

public class ReadTimeZone extends RealCommand {
    public ReadTimeZone(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    /**
     * Expected reply length by firmware: 9 bytes for 3.0.0.0021 and later (four value bytes), and
     * 6 bytes for earlier firmware (one value byte).
     */
    private boolean isDataLengthValid(byte[] response) {
        if (VersionUtils.compareVersion(DeviceInfoUtils.getFwVersion(device), "3.0.0.0021") >= 0) {
            return response.length == 9;
        } else {
            return response.length == 6;
        }
    }

    @Override
    protected void doWriteCharacter(UUID service_uuid, UUID character_uuid) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // All three checks must pass, and the lower bound 3.0.0.0017 is inclusive. Failing any of
        // them reports UNSUPPORTED_COMMAND and nothing is written.
        if (!ReadHelper.isOldAck(device) && ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel()) && VersionUtils.compareVersion(fwVersion, "3.0.0.0017") >= 0) {
            super.doWriteCharacter(service_uuid, character_uuid);
        } else {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command for firmware version < 3.0.0.0017, current version is " + fwVersion);
        }
    }

    @Override
    public byte[] getRequestData() {
        int[] output = new int[5];
        output[0] = 0xff;
        output[1] = 0xfe;
        // Five-slot frame: ff fe header and opcode 0x65, with initCheckSum applied before
        // conversion.
        output[2] = 0x65;
        initCheckSum(output);
        return ByteUtils.intArray2ByteArray(output);
    }

    @Override
    public int getType() {
        return 2034;
    }

    @Override
    public void onResponse(byte[] data) {
        //V1: ff fe 65 xx crc
        //V2: ff fe 65 xx xx xx xx crc
        if (null == data || !isDataLengthValid(data) ||
                (data[0] & 0xFF) != 0xff ||
                (data[1] & 0xFF) != 0xfe ||
                (data[2] & 0xFF) != 0x65) {
            onDataParseError(data);
            return;
        }
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // Without a 0xFF mask the byte is read as signed, so on older firmware 0xF8 yields -8.
        // This value is replaced below when the four-byte format applies.
        int timeZoneFactor = data[3];
        if (VersionUtils.compareVersion(fwVersion, "3.0.0.0021") >= 0) {
            // Bytes 3 to 6 carry the four-byte value. They are handed to BpPayloadReader, and its
            // getIntValue result becomes the reported value.
            byte[] timeZoneData = new byte[]{data[3], data[4], data[5], data[6]};
            BpPayloadReader payloadReader = new BpPayloadReader(timeZoneData);
            timeZoneFactor = payloadReader.getIntValue(292, 0);
        }
        Map<String, Object> output = new HashMap<>();
        // Callers must read a different key depending on firmware, because the map never holds
        // both.
        if (VersionUtils.compareVersion(fwVersion, "3.0.0.0021") >= 0) {
            output.put("timeZoneOffset", timeZoneFactor);
        } else {
            output.put("timeZone", timeZoneFactor);
        }

        onComplete(output);
    }
}
