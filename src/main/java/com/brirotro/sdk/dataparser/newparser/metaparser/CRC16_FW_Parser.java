/*
 * Reads the first two bytes as an unsigned integer; extra bytes are ignored, fewer throw.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.common.utils.ByteUtils;

public class CRC16_FW_Parser implements IMetaParser {
    @Override
    public Integer parse(byte[] meta) {
        return ByteUtils.byte2UnsignedInt(meta[0], meta[1]);
    }
}
