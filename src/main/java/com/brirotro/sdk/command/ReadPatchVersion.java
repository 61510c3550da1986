/*
 * Reads the firmware and hardware versions through ReadHelper with a direct read rather than a
 * written command, and returns them as a two-entry map.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;

public class ReadPatchVersion extends RealCommand {

    public ReadPatchVersion(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        // Returns null because doWriteCharacter performs a read instead of sending request bytes.
        return null;
    }

    @Override
    protected void doWriteCharacter() {
        ReadHelper.getInstance().readFWVersion(device, this);
    }

    @Override
    public void parseResponse(byte[] data) {
        if (data != null) {
            parse(data);
        }
    }

    @Override
    public int getType() {
        return 1016;
    }

    @Override
    public void onResponse(byte[] data) {
        try {
            String s = new String(data);
            // The reply is fwVersion;hwVersion, so 1.4.0;2.0 gives fwVersion 1.4.0 and hwVersion
            // 2.0. A reply with no semicolon throws on split[1] and is reported as a parse error,
            // and extra fields are ignored.
            String[] split = s.split(";");
            Map<String, Object> result = new HashMap<>();
            result.put("fwVersion", split[0]);
            result.put("hwVersion", split[1]);
            onComplete(result);
        } catch (Exception e) {
            onDataParseError(data);
        }
    }
}
