/*
 * Erases stored user information from the device's flash with a fixed five-slot request, and
 * succeeds only on one specific acknowledgement.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;

/**
 * 擦除会员信息
 */
public class EraseUserInfoFromFlash extends RealCommand {

    public EraseUserInfoFromFlash(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        // Uses the same packet layout as the flash-status query: 0xFF, 0xFE, then command 0x09,
        // with initCheckSum filling the remaining slots.
        int[] pktHdr = new int[5];
        pktHdr[0] = 0xFF;
        pktHdr[1] = 0xFE;
        pktHdr[2] = 0x09;
        RealCommand.initCheckSum(pktHdr);
        return ByteUtils.intArray2ByteArray(pktHdr);
    }

    @Override
    public int getType() {
        return 1013;
    }

    @Override
    public void onResponse(byte[] data) {
        // Expects a 7-byte ack with 0x0A then 0x0C; any other reply, or null, is reported as a
        // parse error.
        if (data != null && data.length == 7 &&
                (data[2] & 0xFF) == 0x0A &&
                (data[3] & 0xFF) == 0x0C) {
            onComplete();
        } else {
            onDataParseError(data);
        }
    }
}
