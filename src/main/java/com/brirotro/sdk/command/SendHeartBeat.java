/*
 * Heartbeat command: a six-entry frame with command 0x31 and a zero data-length byte, run at high
 * priority. Success is a 7-byte acknowledgement with 0x0A at byte 2 and 0x33 at byte 3, which
 * completes without result data.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;

public class SendHeartBeat extends RealCommand {

    public SendHeartBeat(Device ecgDevice, CommandRequest request, Callback callback) {
        super(ecgDevice, request, callback);
        // Assigned after super, so it replaces any priority the RealCommand constructor set.
        priority = Priority.HIGH;
    }

    @Override
    public int getType() {
        return 2002;
    }

    @Override
    public byte[] getRequestData() {
        int[] dataBuffer = new int[6];

        // Header
        dataBuffer[0] = 0xFF;
        dataBuffer[1] = 0xFE;

        // cmd
        dataBuffer[2] = 0x31;

        // data.length
        dataBuffer[3] = 0x0;

        initCheckSum(dataBuffer);
        return ByteUtils.intArray2ByteArray(dataBuffer);
    }

    @Override
    public void onResponse(byte[] response) {
        // The same 7-byte ack shape is used by the other commands here, with byte 3 naming the
        // command being acknowledged.
        if (response != null && response.length == 7 && (response[2] & 0xff) == 0xa && (response[3] & 0xff) == 0x33) {
            onComplete();
        } else {
            onDataParseError(response);
        }
    }
}
