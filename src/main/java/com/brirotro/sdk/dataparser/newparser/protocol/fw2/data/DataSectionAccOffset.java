/*
 * Reads the same header as an acc section but decodes the remaining bytes as integer offsets.
 * These are kept in offset and stored under the accOffset key.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2.data;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsDataParser;
import com.brirotro.sdk.dataparser.newparser.protocol.fw2.FW2DataParser;
import com.brirotro.sdk.model.common.DataType;

public class DataSectionAccOffset extends DataSectionAcc {
    public int[] offset;

    public DataSectionAccOffset(int length, byte[] data) {
        super(length, data);
    }

    @Override
    public boolean parse(int length, byte[] data) {
        this.length = length;
        type = data[0];
        seconds = (long) parser.parseType(MetaType.seconds, AbsDataParser.contactBytes(new byte[]{}, data, 0x01, 4));
        blockNum = ByteUtils.byte2UnsignedInt(AbsDataParser.contactBytes(new byte[]{}, data, 0x05, 1));
        // This override replaces the parent's parse entirely, so the inherited acc field stays
        // null. The offset payload is again length - 6 bytes starting at offset 6.
        offset = FW2DataParser.parseAccOffset(AbsDataParser.contactBytes(new byte[]{}, data, 0x06, length - 1 - 4 - 1));
        result.put(DataType.DataKey.accOffset, offset);
        return true;
    }
}
