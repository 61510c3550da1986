/*
 * Writes a time zone value, taken from the Integer param under Key_timeZone, to a VV330_1 device.
 * isParameterOK checks the range, and doWriteCharacter refuses firmware below 3.0.0.0017.
 * getRequestData picks the frame layout by firmware: a 9-slot frame with four value bytes from
 * 3.0.0.0021, and a 6-slot frame with one value slot before that. These sizes match the reply
 * lengths ReadTimeZone accepts for the same versions.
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

import java.util.TimeZone;
import java.util.UUID;

public class WriteTimeZone extends RealCommand {
    public static String Key_timeZone = "timeZone";

    public WriteTimeZone(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter(UUID service_uuid, UUID character_uuid) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        if (!ReadHelper.isOldAck(device) && ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel()) && VersionUtils.compareVersion(fwVersion, "3.0.0.0017") >= 0) {
            super.doWriteCharacter(service_uuid, character_uuid);
        } else {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command for firmware version < 3.0.0.0021, current version is " + fwVersion);
        }
    }

    @Override
    public byte[] getRequestData() {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // The cast unboxes the param, so it needs the non-null Integer that isParameterOK checks
        // for.
        int timeZoneFactor = (int) params.get(Key_timeZone);
        int[] output;
        if (VersionUtils.compareVersion(fwVersion, "3.0.0.0021") >= 0) {
            output = new int[9];
            output[0] = 0xff;
            output[1] = 0xfe;
            output[2] = 0x64;
            // intToFourByte splits the int into four bytes placed at indexes 3 to 6. Slots 7 and 8
            // start at zero before initCheckSum runs.
            byte[] dataBytes = ByteUtils.intToFourByte(timeZoneFactor);
            for (int i = 0; i < dataBytes.length; i++) {
                output[i + 3] = dataBytes[i];
            }
        } else {
            output = new int[6];
            output[0] = 0xff;
            output[1] = 0xfe;
            output[2] = 0x64;
            // Older firmware gets the whole int in the single slot at index 3.
            output[3] = timeZoneFactor;
        }
        initCheckSum(output);
        return ByteUtils.intArray2ByteArray(output);
    }

    @Override
    public int getType() {
        return 2035;
    }

    @Override
    public boolean isParameterOK() {
        if (!isTypeParameterOK(Integer.class, params.get(Key_timeZone), Key_timeZone)) {
            return false;
        }
        int utcOffset = (int) params.get(Key_timeZone);
        TimeZone.getDefault().getRawOffset();
        //-12 to +14
        if (utcOffset < -43200 || utcOffset > 50400) {
            onError(VitalCode.PARAMETER_ERROR, Key_timeZone + " must be one of [-12H, 14H], input time zone(in milliseconds) = " + utcOffset);
            return false;
        }
        return true;
    }

    @Override
    public void onResponse(byte[] data) {
        // The acknowledgement is 7 bytes: ff fe, 0x0a at index 2, then the request opcode 0x64 at
        // index 3.
        if (null == data || data.length != 7 ||
                (data[0] & 0xFF) != 0xff ||
                (data[1] & 0xFF) != 0xfe ||
                (data[2] & 0xFF) != 0x0a ||
                (data[3] & 0xFF) != 0x64) {
            onDataParseError(data);
            return;
        }
        onComplete();
    }
}
