/*
 * Decodes one acc section into type, seconds, block number and motion samples, and stores the
 * samples in result under the acc key.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsDataParser;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UnitConfigAcc implements Serializable {
    public byte type;
    public long seconds;
    public int blockNum;
    public Motion[] acc;

    public Map<String, Object> result = new HashMap<>();
    public int length;

    /**
     * Transient, so it is not serialized and a deserialized copy has no parser.
     */
    public transient AbsDataParser parser = new AbsDataParser();

    public void parse(int length, byte[] data) {
        this.length = length;
        type = data[0];
        seconds = (long) parser.parseType(MetaType.seconds, AbsDataParser.contactBytes(new byte[]{}, data, 0x01, 4));
        blockNum = ByteUtils.byte2UnsignedInt(AbsDataParser.contactBytes(new byte[]{}, data, 0x05, 1));
        // The samples take what remains after the six header bytes, which is length - 6. Length 30
        // gives 24 sample bytes starting at offset 6.
        acc = FW2DataParser.parseAcc(AbsDataParser.contactBytes(new byte[]{}, data, 0x06, length - 1 - 4 - 1));
        result.put(DataType.DataKey.acc, acc);
    }
}
