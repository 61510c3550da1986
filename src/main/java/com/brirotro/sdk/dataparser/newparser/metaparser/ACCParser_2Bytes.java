/*
 * Decodes accelerometer samples of six bytes, two per axis, as 14-bit signed values. parse passes
 * each pair's second byte as b1 to getAccValue, which the dynamic-length parser also reuses.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Motion;

public class ACCParser_2Bytes implements IMetaParser {
    public static int getAccValue(byte b1, byte b2) {
        int value = ByteUtils.byte2UnsignedInt(b1, b2);
        //如果是负数
        if (ByteUtils.toUnsignedInt(b1) >= 0x20) {
            value = (ByteUtils.byte2UnsignedInt(ByteUtils.stringToBytes("3FFF")) - value + 1) * (-1);
        }
        return value;
    }

    /**
     * Same rule on an already combined value; with 0x3FFF = 16383, 16383 gives -1 and 8192 gives
     * -8192.
     */
    public static int getAccValue(int b) {
        int value = b;
        //如果是负数
        if (b >= 8192) {
            value = (ByteUtils.byte2UnsignedInt(ByteUtils.stringToBytes("3FFF")) - b + 1) * (-1);
        }
        return value;
    }

    @Override
    public Motion[] parse(byte[] meta) {
        Motion[] motionlist = new Motion[meta.length / 6];
        int x, y, z;
        for (int i = 0; i < motionlist.length; i++) {
            x = getAccValue(meta[i * 6 + 1], meta[i * 6]);
            y = getAccValue(meta[i * 6 + 3], meta[i * 6 + 2]);
            z = getAccValue(meta[i * 6 + 5], meta[i * 6 + 4]);
            Motion motion = new Motion(x, y, z);
            motionlist[i] = motion;
        }
        return motionlist;
    }
}
