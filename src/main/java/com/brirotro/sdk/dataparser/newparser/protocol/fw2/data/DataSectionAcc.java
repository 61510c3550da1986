/*
 * Parses an acc section laid out as a type byte, four bytes of seconds and one block number byte,
 * followed by motion samples. The samples are stored under the acc key, and parse always returns
 * true.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2.data;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsDataParser;
import com.brirotro.sdk.dataparser.newparser.protocol.fw2.FW2DataParser;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType;

public class DataSectionAcc extends DataSection {
    public long seconds;
    public int blockNum;
    public Motion[] acc;

    public DataSectionAcc(int length, byte[] data) {
        super(length, data);
    }

    @Override
    public boolean parse(int length, byte[] data) {
        this.length = length;
        type = data[0];
        seconds = (long) parser.parseType(MetaType.seconds, AbsDataParser.contactBytes(new byte[]{}, data, 0x01, 4));
        // The block number is read unsigned, so it is 0–255. DataSectionCompose orders acc
        // sections by it.
        blockNum = ByteUtils.byte2UnsignedInt(AbsDataParser.contactBytes(new byte[]{}, data, 0x05, 1));
        // The sample bytes run from offset 6 and number length - 6, so length 54 gives 48 bytes.
        acc = FW2DataParser.parseAcc(AbsDataParser.contactBytes(new byte[]{}, data, 0x06, length - 1 - 4 - 1));
        result.put(DataType.DataKey.acc, acc);
        return true;
    }
}
