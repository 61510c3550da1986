/*
 * Returns the whole byte array read as one unsigned integer.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.common.utils.ByteUtils;

public class BatteryParser implements IMetaParser {

    @Override
    public Integer parse(byte[] bytes) {
        return (ByteUtils.byte2UnsignedInt(bytes));
    }
}
