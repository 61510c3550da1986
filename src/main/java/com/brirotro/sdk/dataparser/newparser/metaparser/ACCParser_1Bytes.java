/*
 * Turns bytes into motion samples, three signed bytes per sample as x, y and z; trailing bytes
 * short of a full triple are dropped.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.model.Motion;

public class ACCParser_1Bytes implements IMetaParser {
    @Override
    public Motion[] parse(byte[] meta) {
        Motion[] motionlist = new Motion[meta.length / 3];
        int x, y, z;
        for (int i = 0; i < motionlist.length; i++) {
            x = meta[i * 3];
            y = meta[i * 3 + 1];
            z = meta[i * 3 + 2];
            Motion motion = new Motion(x, y, z);
            motionlist[i] = motion;
        }
        return motionlist;
    }
}
