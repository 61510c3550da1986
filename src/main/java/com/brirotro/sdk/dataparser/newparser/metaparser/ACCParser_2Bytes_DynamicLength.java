/*
 * Decodes a variable count of six-byte accelerometer samples, each tagged with a time byte. It
 * returns null after logging if any input is null or the lengths disagree; otherwise it decodes
 * only the first acc_len samples.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Motion;

public class ACCParser_2Bytes_DynamicLength {
    public static final String TAG = "ACCParser_2Bytes_DynamicLength";

    public static Motion[] parse(byte[] meta, byte[] acc_length, byte[] acc_times) {

        Motion[] motionlist = null;
        if (meta == null || acc_length == null || acc_times == null) {
            LogUtils.e(TAG, "NPE accBytes/acc_length/acc_times", new Object[0]);
            return motionlist;
        }

        // The sample count to decode comes from the first two bytes of acc_length.
        int acc_len = ByteUtils.byte2UnsignedInt(acc_length[0], acc_length[1]);

        int real_len = meta.length / 6;

        // meta must hold exactly one sample per time byte, and acc_len may not exceed that; 24
        // bytes of meta need four time bytes.
        if (real_len != acc_times.length || acc_len > acc_times.length) {
            LogUtils.e(TAG, "error accBytes.length = " + meta.length + ", acc_times.length = " + acc_times.length + ", accLength = " + acc_len, new Object[0]);
            return motionlist;
        }

        int[] times = new int[acc_times.length];
        for (int i = 0; i < times.length; i++) {
            times[i] = ByteUtils.toUnsignedInt(acc_times[i]);
        }

        // With four samples present and acc_len 3, only three are decoded and the last is ignored.
        motionlist = new Motion[acc_len];
        int x, y, z;


        for (int i = 0; i < motionlist.length; i++) {
            x = ACCParser_2Bytes.getAccValue(meta[i * 6 + 1], meta[i * 6]);
            y = ACCParser_2Bytes.getAccValue(meta[i * 6 + 3], meta[i * 6 + 2]);
            z = ACCParser_2Bytes.getAccValue(meta[i * 6 + 5], meta[i * 6 + 4]);
            // Each sample carries its time byte read as unsigned, 0 to 255.
            Motion motion = new Motion(x, y, z, times[i]);
            motionlist[i] = motion;
        }
        return motionlist;
    }
}
