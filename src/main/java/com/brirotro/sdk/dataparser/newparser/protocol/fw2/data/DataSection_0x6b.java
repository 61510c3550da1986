/*
 * Decodes a section holding time, wearing and activity state, RR intervals, heart rate, rwl
 * values, motion samples and ECG into the result map. The decoded values are kept only in that
 * map.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2.data;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsDataParser;
import com.brirotro.sdk.dataparser.newparser.protocol.fw2.FW2DataParser;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType;

/**
 * Section with wearing state, heart rate, acc and ECG (type 0x6b).
 */
public class DataSection_0x6b extends DataSection {
    public DataSection_0x6b(int length, byte[] data) {
        super(length, data);
    }

    @Override
    public boolean parse(int length, byte[] data) {
        this.length = length;
        type = data[0];
        long seconds = (long) parser.parseType(MetaType.seconds, AbsDataParser.contactBytes(new byte[]{}, data, 0x01, 4));
        int millis = (int) parser.parseType(MetaType.millis, AbsDataParser.contactBytes(new byte[]{}, data, 0x05, 2));
        // Milliseconds are added to whole seconds, so 100 s and 250 ms give 100250.
        long time = seconds * 1000l + millis;
        boolean leadOn = (boolean) parser.parseType(DataType.DataKey.leadOn, AbsDataParser.contactBytes(new byte[]{}, data, 0x07, 1));
        // Lead-on and activity are both decoded from the same status byte, byte 7.
        boolean activity = (boolean) parser.parseType(DataType.DataKey.activity, AbsDataParser.contactBytes(new byte[]{}, data, 0x07, 1));
        int[] rri = (int[]) parser.parseType(DataType.DataKey.rri, AbsDataParser.contactBytes(new byte[]{}, data, 0x08, 10));
        int hr = (int) parser.parseType(DataType.DataKey.hr, AbsDataParser.contactBytes(new byte[]{}, data, 0x12, 2));
        int[] rwl = (int[]) parser.parseType(DataType.DataKey.rwl, AbsDataParser.contactBytes(new byte[]{}, data, 0x14, 5));
        // Byte 25 gives the acc byte count, so the positions of both acc and ECG depend on it.
        int accLength = ByteUtils.byte2UnsignedInt(data[0x19]);
        Motion[] acc = FW2DataParser.parseAcc(AbsDataParser.contactBytes(new byte[]{}, data, 0x1A, accLength));
        // ECG takes what is left after the 26 fixed bytes and the acc bytes. Length 126 with
        // accLength 36 gives 64 ECG bytes starting at offset 62.
        int[] ecg = FW2DataParser.parseEcg(AbsDataParser.contactBytes(new byte[]{}, data, 0x1A + accLength, length - 1 - 24 - 1 - accLength));
        result.put(DataType.DataKey.time, time);
        result.put(DataType.DataKey.leadOn, leadOn);
        result.put(DataType.DataKey.activity, activity);
        result.put(DataType.DataKey.rri, rri);
        result.put(DataType.DataKey.hr, hr);
        result.put(DataType.DataKey.rwl, rwl);
        result.put(DataType.DataKey.acc, acc);
        result.put(DataType.DataKey.ecg, ecg);
        return true;
    }
}
