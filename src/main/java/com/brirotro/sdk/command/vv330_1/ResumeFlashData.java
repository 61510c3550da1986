/*
 * Sends opcode 0x57 with sub-value 0x02 to a VV330_1 device. On a matching acknowledgement it
 * posts a ResumeFlashDataEvent on the default event bus, then completes. Unlike the other commands
 * here, it checks for the exact model DeviceModel.VV330_1 rather than using isVV330_1, and it does
 * not consult ReadHelper.isOldAck.
 */
package com.brirotro.sdk.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.utils.GSON;

import java.util.UUID;

public class ResumeFlashData extends RealCommand {

    public static final String KEY_beginTime = "beginTime";

    public static final String KEY_testMode = "testMode";

    public ResumeFlashData(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    protected void doWriteCharacter(UUID service_uuid, UUID character_uuid) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // The version check runs first, so a device failing both checks reports the firmware
        // error, which includes the request params as JSON. Version 2.3.0.0003 itself is accepted.
        if (VersionUtils.compareVersion(fwVersion, "2.3.0.0003") < 0) {
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, params = " + GSON.toJson(params)
                    + ", fwVersion = " + fwVersion);
            return;
        }
        // This is exact model equality: any other model fails here even when its firmware passed
        // the check above.
        if (device.getModel() != DeviceModel.VV330_1) {
            onError(VitalCode.UNSUPPORTED_COMMAND, "only support patch mode VV330_1. current = " + device.getModel());
            return;
        }
        super.doWriteCharacter(service_uuid, character_uuid);
    }

    @Override
    public byte[] getRequestData() {
        // Ten-slot frame: ff fe header, opcode 0x57, and value 0x02 at index 3. The other slots
        // are zero before initCheckSum runs over the array.
        int[] output = new int[10];
        output[0] = 0xff;
        output[1] = 0xfe;
        output[2] = 0x57;
        output[3] = 0x02;
        initCheckSum(output);
        return ByteUtils.intArray2ByteArray(output);
    }

    @Override
    public int getType() {
        return 2033;
    }

    @Override
    public void onResponse(byte[] data) {
        // The acknowledgement is 7 bytes: ff fe, then 0x0a at index 2 and the request opcode 0x57
        // at index 3.
        if (null == data || data.length != 7
                || (data[0] & 0xFF) != 0xff
                || (data[1] & 0xFF) != 0xfe
                || (data[2] & 0xFF) != 0x0a
                || (data[3] & 0xFF) != 0x57) {
            onDataParseError(data);
            return;
        }
        // The event is posted before onComplete, in the same call that completes the command.
        EventBusHelper.getDefault().post(new ResumeFlashDataEvent(device));
        onComplete();
    }

    /**
     * Carries the device whose resume was acknowledged, so subscribers can tell devices apart.
     */
    public static class ResumeFlashDataEvent {
        public Device device;

        public ResumeFlashDataEvent(Device device){
            this.device = device;
        }
    }
}
