/*
 * Switches a device channel on or off with a seven-byte request. Once the reply passes its checks,
 * it posts the new state as an event and caches it. The Boolean under "open" drives both the
 * request byte and the values posted after the reply. Completion is reported last, after
 * postModeSwitchEvent and the patch status update.
 */
package com.brirotro.sdk.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.base.AbsABPMCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;

public class ABPM_FlashStreamData_Control extends AbsABPMCommand {
    public static final String KEY_control_open = "open";

    public ABPM_FlashStreamData_Control(Device device, CommandRequest commandRequest, Callback callback) {
        super(device, commandRequest, callback);
    }

    @Override
    public byte[] getRequestData() {
        Boolean open = (Boolean) params.get(KEY_control_open);
        int[] rawData = new int[7];
        rawData[0] = 0xFF;
        rawData[1] = 0xFE;
        rawData[2] = 52;
        rawData[3] = 6;
        // The encoding is inverted: open=true writes 0 and open=false writes 1. Unboxing throws on
        // a missing value, so this relies on isParameterOK having passed.
        rawData[4] = !open ? 1 : 0;
        RealCommand.initCheckSum(rawData);
        return ByteUtils.intArray2ByteArray(rawData);
    }

    @Override
    public int getType() {
        return 1024;
    }

    @Override
    public boolean isParameterOK() {
        // The value is accepted if either the boxed or the primitive class check passes.
        return isTypeParameterOK(Boolean.class, params.get(KEY_control_open), KEY_control_open)
                ||
                isTypeParameterOK(boolean.class, params.get(KEY_control_open), KEY_control_open);
    }

    @Override
    public void onResponse(byte[] body) {
        if (body == null || body.length != 7
                || (body[2] & 0xff) != 10
                || (body[3] & 0xff) != 53) {
            onDataParseError(body);
            return;
        }

        // The requested value is echoed into the "flashEnable" event property and the cached
        // status. Nothing is read from the reply body.
        Boolean enable = (Boolean) params.get(KEY_control_open);
        Map<String, Boolean> property = new HashMap<>();
        property.put("flashEnable", enable);
        postModeSwitchEvent(property);

        // The cache update is skipped when no status info is held, but the event and the
        // completion still happen.
        if (getCurrentPatchStatusInfo() != null) {
            getCurrentPatchStatusInfo().flashChannelEnable = enable;
        }
        onComplete();
    }
}
