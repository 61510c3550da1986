/*
 * Treats the whole body as one length-prefixed composite unit: the first two bytes give the
 * length, and the bytes after them are decoded into a single UnitCompose.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.model.Device;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Data_0x49 extends AbsDataFw2 {
    private static final String TAG = "Data_0x48";
    public UnitCompose data;

    public Data_0x49(Device device, AbsProtocol protocol) {
        super(device, protocol);
    }

    @Override
    public void parse(AbsProtocol protocol) {
        // At least four bytes are required, though parse reads only the two length bytes directly.
        if (dataBytes.length < 4) {
            throw new RuntimeException("too short bytes, length = " + dataBytes.length);
        }
        int unitLen = ByteUtils.byte2UnsignedInt(dataBytes[0], dataBytes[1]);
        data = new UnitCompose(protocol);
        // Arrays.copyOfRange pads with zeros when unitLen + 2 exceeds the body and drops any bytes
        // beyond that point.
        data.parse(Arrays.copyOfRange(dataBytes, 2, unitLen + 2));
    }

    @Override
    public Map<String, Object> getResult(boolean crc) {
        Map<String, Object> res = new HashMap<>();
        // Unlike Data_0x48 and Data_0x50, the result is the composite's own map copied flat, with
        // no crc entry and no data list.
        res.putAll(data.getResult());
        return res;
    }

    /**
     * Each helper builds a unit on this parser's protocol and parses it from offset.
     */
    public UnitAcc parseAccBlock(byte type, int unitLen, byte[] unitBuff, int offset) {
        UnitAcc unitAcc = new UnitAcc(protocol, type);
        unitAcc.parse(unitLen, unitBuff, offset);
        return unitAcc;
    }

    public UnitEcg parseEcgBlock(int unitLen, byte[] unitBuff, int offset) {
        UnitEcg unitEcg = new UnitEcg(protocol);
        unitEcg.parse(unitLen, unitBuff, offset);
        return unitEcg;
    }

    public UnitAccOffset parseOffsetBlock(int unitLen, byte[] unitBuff, int offset) {
        UnitAccOffset unitAccOffset = new UnitAccOffset();
        unitAccOffset.parse(unitLen, unitBuff, offset);
        return unitAccOffset;
    }
}
