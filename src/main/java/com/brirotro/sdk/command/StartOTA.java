/*
 * Starts an OTA update by sending command 0x06 in a five-entry frame. It completes in any of three
 * cases: right after the write on old-ack devices, on a null response, or on a 7-byte ack with 10
 * at byte 2 and 21 at byte 3.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;

/**
 * 发送OTA 开始指令.
 *
 0xFFFE 0006
 */
public class StartOTA extends RealCommand {

    public StartOTA(Device ecgDevice, CommandRequest request, Callback callback) {
        super(ecgDevice, request, callback);
    }

    @Override
    public int getType() {
        return 1007;
    }

    @Override
    public byte[] getRequestData() {
        int[] dataBuffer = new int[5];

        // Header
        dataBuffer[0] = 0xFF;
        dataBuffer[1] = 0xFE;

        // cmd
        dataBuffer[2] = 0x6;
        initCheckSum(dataBuffer);

        return ByteUtils.intArray2ByteArray(dataBuffer);
    }

    @Override
    public void onCharacterWriteComplete(byte[] response) {
        // Old-ack devices complete as soon as the write finishes; other devices wait for
        // onResponse.
        if (ReadHelper.isOldAck(device)) {
            onComplete();
        }
    }

    @Override
    public void onResponse(byte[] response) {
        // Unlike the other commands here, a null response counts as success rather than as a parse
        // error.
        if (response == null) {
            // 这里没有返回值。
            onComplete();
            return;
        }

        if (response != null && response.length == 7 && (response[2] & 0xff) == 10 && (response[3] & 0xff) == 21) {
            onComplete();
        } else {
            onDataParseError(response);
        }
    }
}
