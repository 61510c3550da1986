package com.brirotro.sdk.dataparser.newparser.metaparser;

public class LeadParser implements IMetaParser {

    @Override
    public Boolean parse(byte[] bytes) {
        // Lead-on is bit 0 of the same first byte that holds the activity bit.
        return (bytes[0] & 0x01) == 0x01;
    }
}
