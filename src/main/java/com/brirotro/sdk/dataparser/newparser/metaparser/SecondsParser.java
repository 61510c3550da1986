/*
 * Converts the byte array to a long time value through TimeUtils.bytes2Time.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

import com.brirotro.sdk.utils.TimeUtils;

public class SecondsParser implements IMetaParser {
    @Override
    public Long parse(byte[] bytes) {
        return TimeUtils.bytes2Time(bytes);
    }
}
