/*
 * Decodes one acceleration-offset block. The block holds a type byte, a four-byte seconds field
 * read through AbsDataParser, a one-byte block number, and then offset bytes handed to
 * FW2DataParser.parseAccOffset. The resulting int array is kept in offset and also stored in
 * result under the accOffset key. UnitCompose builds one of these for each offset block it meets.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsDataParser;
import com.brirotro.sdk.model.common.DataType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UnitAccOffset implements Serializable {
    public int length;
    public byte type;
    public long seconds;
    public int blockNum;
    public int[] offset;

    public Map<String, Object> result = new HashMap<>();
    private transient AbsDataParser parser = new AbsDataParser();

    public void parse(int lenTypeBytes, byte[] data) {
        parse(lenTypeBytes, data, 0);
    }

    public void parse(int lenTypeBytes, byte[] data, int startIndex) {
        // lenTypeBytes counts the type byte and everything after it, so data must hold startIndex
        // + lenTypeBytes bytes; for example, 46 leaves 46 - 6 = 40 offset bytes starting at
        // startIndex + 6.
        length = lenTypeBytes;
        type = data[0 + startIndex];
        seconds = (Long) parser.parseType(MetaType.seconds, AbsDataParser.contactBytes(new byte[0], data, 1 + startIndex, 4));
        blockNum = ByteUtils.byte2UnsignedInt(AbsDataParser.contactBytes(new byte[0], data, 5 + startIndex, 1));
        // type (1) + seconds (4) + blockNum (1) precede the offset bytes
        offset = FW2DataParser.parseAccOffset(AbsDataParser.contactBytes(new byte[0], data, 6 + startIndex, lenTypeBytes - 1 - 4 - 1));
        result.put(DataType.DataKey.accOffset, offset);
    }
}
