package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.common.utils.log.LogUtils;

public class RWLParser implements IMetaParser {
    public static final String TAG = "RWLParser";

    @Override
    public int[] parse(byte[] bytes) {
        int[] rwl = new int[bytes.length];
        for (int i = 0; i < rwl.length; i++) {
            rwl[i] = (bytes[i] & 0x00FF);
            // 0xFF marks an invalid entry, which is stored as -1.
            if (rwl[i] == 0xFF) {
                rwl[i] = -1;
            }
        }

        // Once one entry is invalid, every later entry becomes -1. So [5, 0xFF, 7, 8] gives [5,
        // -1, -1, -1].
        for (int i = 1; i < rwl.length; i++) {
            if (rwl[i - 1] < 0 && rwl[i] >= 0) {//If the previous piece of data is invalid, but the current data is not invalid, then report that it is an anomalous data
                LogUtils.e(TAG, "error rwl: " + rwl[i], new Object[0]);
                rwl[i] = -1;
            }
        }
        return rwl;
    }
}
