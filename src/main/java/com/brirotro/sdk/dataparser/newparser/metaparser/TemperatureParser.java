/*
 * Returns the first two bytes as an unsigned integer converted to float with no scaling, so raw
 * 256 becomes 256.0.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.common.utils.ByteUtils;

public class TemperatureParser implements IMetaParser {

    @Override
    public Float parse(byte[] bytes) {
        return (ByteUtils.byte2UnsignedInt(bytes[0], bytes[1]) * 1.0f);
    }
}
