/*
 * Sets the device's upload data mode from the Integer param under KEY_uploadDataMode.
 * isParameterOK limits the value to 0 through 5. doWriteCharacter sends only to non-old-ack
 * VV330_1 devices with firmware strictly after 2.2.3. onResponse completes with no output once the
 * 7-byte acknowledgement for opcode 0x48 arrives, and ReadUploadDataMode reads the same setting
 * back with opcode 0x49.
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

import java.util.UUID;

public class WriteUploadDataMode extends RealCommand {
    public static final String KEY_uploadDataMode = "uploadDataMode";

    public WriteUploadDataMode(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter(UUID service_uuid, UUID character_uuid) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // Version 2.3.3 passes, but 2.2.3 itself is rejected because compareVersion must be
        // greater than zero.
        if (!ReadHelper.isOldAck(device) && ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel()) && VersionUtils.compareVersion(fwVersion, "2.2.3") > 0) {
            super.doWriteCharacter(service_uuid, character_uuid);
        } else {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, fwVersion = " + fwVersion);
        }
    }

    @Override
    public byte[] getRequestData() {
        // Unboxing needs the non-null Integer that isParameterOK confirms, or the cast throws.
        int uploadDataMode = (Integer) params.get(KEY_uploadDataMode);
        // Six-slot frame: ff fe header, opcode 0x48, and the mode at index 3, with initCheckSum
        // applied over the array before conversion.
        int[] output = new int[6];
        output[0] = 0xff;
        output[1] = 0xfe;
        output[2] = 0x48;
        output[3] = uploadDataMode;
        initCheckSum(output);
        return ByteUtils.intArray2ByteArray(output);
    }

    @Override
    public int getType() {
        return 2023;
    }

    @Override
    public boolean isParameterOK() {
        if (!isTypeParameterOK(Integer.class, params.get(KEY_uploadDataMode), KEY_uploadDataMode)) {
            return false;
        }
        int uploadDataMode = (Integer) params.get(KEY_uploadDataMode);
        // Only the six values 0 to 5 pass. For example, -1 or 6 produce PARAMETER_ERROR and return
        // false, so no frame is built.
        if (uploadDataMode != 0 && uploadDataMode != 1 && uploadDataMode != 2 && uploadDataMode != 3 && uploadDataMode != 4 && uploadDataMode != 5) {
            onError(VitalCode.PARAMETER_ERROR, "uploadDataMode must be one of [0, 1, 2, 3, 4, 5], input uploadDataMode = " + uploadDataMode);
            return false;
        }
        return true;
    }

    @Override
    public void onResponse(byte[] data) {
        // The acknowledgement carries ff fe, then 0x0a at index 2 and the request opcode 0x48 at
        // index 3.
        if (null == data || data.length != 7 ||
                (data[0] & 0xFF) != 0xff ||
                (data[1] & 0xFF) != 0xfe ||
                (data[2] & 0xFF) != 0x0a ||
                (data[3] & 0xFF) != 0x48) {
            onDataParseError(data);
            return;
        }
        onComplete();
    }
}
