/*
 * Writes a caller-supplied channel string as raw bytes, up to fifteen, after the 0x58 opcode. It
 * completes when a seven-byte reply with the FF FE header and 0x58 in byte 3 arrives. Unlike the
 * other vv330_1 commands here, no device or firmware gate is applied.
 */
package com.brirotro.sdk.engineer.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;

/**
 * <pre>
 *     desc   : 写入用户自定义通道号
 * </pre>
 */
public class WriteUserChannelNumber extends RealCommand {
    private static final int MAX_BYTES = 15;
    public static final String KEY_channelNumber = "channelNumber";
    private String info;

    public WriteUserChannelNumber(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public int getType() {
        return 2032;
    }

    @Override
    public byte[] getRequestData() {
        info = (String) params.get(KEY_channelNumber);
        // Twenty slots: three for the header and opcode, fifteen for text and two more after them.
        // A shorter string leaves its unused text slots at zero.
        int[] data = new int[3 + MAX_BYTES + 2];
        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x58;
        int dataIndex = 3;
        // getBytes() uses the platform default charset and is called again on every pass. Bytes
        // past the fifteenth are dropped, so a 20-character ASCII string sends only its first 15
        // bytes.
        for (int i = 0; i < info.getBytes().length; i++) {
            if (i >= MAX_BYTES) {
                // 只取前15个byte
                break;
            }
            data[dataIndex++] = ByteUtils.toUnsignedInt(info.getBytes()[i]);
        }
        initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public boolean isParameterOK() {
        if (!isTypeParameterOK(String.class, params.get(KEY_channelNumber), KEY_channelNumber))
            return false;
        return true;
    }

    @Override
    public void onResponse(byte[] response) {
        if (response != null && response.length == 7
                && (response[0] & 0xff) == 255
                && (response[1] & 0xff) == 254
                && (response[2] & 0xff) == 10
                && (response[3] & 0xff) == 88
        ) {
            onComplete();
        } else {
            onDataParseError(response);
        }
    }
}
