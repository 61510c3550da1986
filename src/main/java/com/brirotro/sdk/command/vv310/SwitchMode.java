/*
 * Builds a mode-switch request frame for a VV310 patch and parses the device's reply back into a
 * WorkMode. isParameterOK checks that "mode" holds a WorkMode. getRequestData then maps that mode
 * to a command byte and lets the base class fill in the checksum. onResponse accepts only a 7-byte
 * reply with 0x0A in byte 2, and maps byte 3 to a mode that it completes with under "type".
 */
package com.brirotro.sdk.command.vv310;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.WorkMode;

import java.util.HashMap;
import java.util.Map;

public class SwitchMode extends RealCommand {

    public SwitchMode(Device device, CommandRequest command, Callback callback) {
        super(device, command, callback);
    }

    private static final String KEY_mode = "mode";
    private WorkMode mode;

    @Override
    public byte[] getRequestData() {
        // Relies on isParameterOK having confirmed the value is a WorkMode; the cast below would
        // fail on anything else.
        mode = (WorkMode) params.get(KEY_mode);
        // Bytes 0-2 are the frame header and opcode, and byte 3 is the mode code. Indices 4 and 5
        // stay zero when the array is handed to initCheckSum.
        int[] data = new int[6];
        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x02;
        // Each mode's code follows its declaration order, from 0x00 for ZERO_ECGACC to 0x03 for
        // THREE_RRI.
        switch (mode) {
            case ZERO_ECGACC:
                data[3] = 0x00;
                break;
            case ONE_RRIACC:
                data[3] = 0x01;
                break;
            case TWO_RRIECG:
                data[3] = 0x02;
                break;
            case THREE_RRI:
                data[3] = 0x03;
                break;
        }
        initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public int getType() {
        return 2008;
    }

    @Override
    public boolean isParameterOK() {
        return isTypeParameterOK(WorkMode.class, params.get(KEY_mode), KEY_mode);
    }

    @Override
    public void onResponse(byte[] bytes) {
        Map<String, Object> result = new HashMap<>();
        if (bytes == null || bytes.length != 7 || ByteUtils.toUnsignedInt(bytes[2]) != 0x0A) {
            onDataParseError(bytes);
            return;
        }
        // The reply code is the request code plus 3. For example, ONE_RRIACC is sent as 0x01 and
        // reported back as 0x04. Any other code leaves "type" out of the map, but the command
        // still completes.
        switch (ByteUtils.toUnsignedInt(bytes[3])) {
            case 0x03:
                result.put("type", WorkMode.ZERO_ECGACC);
                break;
            case 0x04:
                result.put("type", WorkMode.ONE_RRIACC);
                break;
            case 0x05:
                result.put("type", WorkMode.TWO_RRIECG);
                break;
            case 0x06:
                result.put("type", WorkMode.THREE_RRI);
                break;
        }
        onComplete(result);
    }
}
