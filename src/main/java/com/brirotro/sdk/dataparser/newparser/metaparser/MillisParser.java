/*
 * Reads two bytes as an unsigned integer and keeps the remainder modulo 1000, so 1234 gives 234.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.common.utils.ByteUtils;

public class MillisParser implements IMetaParser {

    @Override
    public Integer parse(byte[] bytes) {
        return ( (ByteUtils.byte2UnsignedInt(bytes[0],bytes[1]) % 1000 ) );
    }
}
