/*
 * Decodes big-endian unsigned 16-bit values, two bytes each; 0x03,0xE8 gives 1000, and an odd
 * trailing byte is dropped.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

public class RRIParser implements IMetaParser {

    @Override
    public int[] parse(byte[] bytes) {
        int[] rri = new int[bytes.length / 2];
        for (int i = 0; i < rri.length; i++) {
            rri[i] = (bytes[i * 2] & 0x00FF) << 8 | (bytes[i * 2 + 1] & 0x00FF);
        }

        return rri;
    }
}
