/*
 * Sends a reset request to a VV330_1 device with firmware 3.2.0 or later and completes with no
 * output once the device acknowledges it. The request frame comes from
 * BaseSamplingMode.generateOutput with the tag held in TAG_RESET. The expected reply is a 7-byte
 * frame carrying 0x0a and 0x66.
 */
package com.brirotro.sdk.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.command.base.BaseSamplingMode;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

import java.util.UUID;

public class Reset extends BaseSamplingMode {
    private static int TAG_RESET = 0x03;

    public Reset(Device host, CommandRequest request, Callback callback) {
        super(host, request, callback);
    }

    @Override
    protected void doWriteCharacter(UUID service_uuid, UUID character_uuid) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // The 3.2.0 bound is inclusive. Failing any check reports UNSUPPORTED_COMMAND and nothing
        // is written.
        if (!ReadHelper.isOldAck(device) && ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel()) && VersionUtils.compareVersion(fwVersion, "3.2.0") >= 0) {
            super.doWriteCharacter(service_uuid, character_uuid);
        } else {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, fwVersion = " + fwVersion);
        }
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(TAG_RESET);
    }

    @Override
    public int getType() {
        return 3017;
    }

    @Override
    public void onResponse(byte[] data) {
        // Only bytes 2 and 3 are checked, not the two header bytes.
        if (null == data || data.length != 7 || (data[2] & 0xFF) != 0x0a || (data[3] & 0xFF) != 0x66){
            onDataParseError(data);
            return;
        }
        onComplete();
    }
}
