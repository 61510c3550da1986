/*
 * Reports whether bit 0x02 of the first byte is set; empty input throws.
 */
package com.brirotro.sdk.dataparser.newparser.metaparser;

public class ActivityParser implements IMetaParser {

    @Override
    public Boolean parse(byte[] bytes) {
        return (bytes[0] & 0x02) == 0x02;
    }
}
