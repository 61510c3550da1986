/*
 * Writes a user info string to the patch with command 0x07. getRequestData places up to 15 bytes
 * of the string's default-charset encoding in a 20-entry frame after the header and command, then
 * adds the checksum. Success is a 7-byte ack with 10 at byte 2 and 11 at byte 3.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;

/**
 * write UserInfo via 0xFFFE0007 USERINFO  0xXX
 */
public class SetUserInfoToFlash extends RealCommand {
    private static final String KEY_info = "info";
    /**
     * The limit counts encoded bytes, not characters, so a character encoded as several bytes can
     * be cut partway.
     */
    private static final int MAX_BYTES = 15;
    private String info;

    public SetUserInfoToFlash(Device ecgDevice, CommandRequest request, Callback callback) {
        super(ecgDevice, request, callback);
    }

    @Override
    public int getType() {
        return 1012;
    }

    @Override
    public boolean isParameterOK() {
        // Only checks that the value is a String; its length is not checked, and any excess is
        // dropped when the frame is built.
        return isTypeParameterOK(String.class, params.get(KEY_info), KEY_info);
    }

    @Override
    public byte[] getRequestData() {
        info = (String) params.get(KEY_info);

        int[] dataBuffer = new int[20];

        // Header
        dataBuffer[0] = 0xFF;
        dataBuffer[1] = 0xFE;

        // cmd
        dataBuffer[2] = 0x7;

        // Bytes go to entries 3 to 17; "abc" fills entries 3 to 5 and leaves 6 to 17 zero.
        // getBytes re-encodes the string on each pass.
        for (int i = 0; i < info.getBytes().length && i < MAX_BYTES; i++) {
            // Converts signed bytes to 0–255 so that the int buffer holds unsigned values.
            dataBuffer[i + 3] = ByteUtils.toUnsignedInt(info.getBytes()[i]);
        }

        initCheckSum(dataBuffer);
        return ByteUtils.intArray2ByteArray(dataBuffer);
    }

    @Override
    public void onResponse(byte[] response) {
        if (response != null && response.length == 7 && (response[2] & 0xff) == 10 && (response[3] & 0xff) == 11) {
            onComplete();
        } else {
            onDataParseError(response);
        }
    }
}
