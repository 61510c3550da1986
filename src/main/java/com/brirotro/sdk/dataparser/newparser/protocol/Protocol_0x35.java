/*
 * Splits a 0x35 record of 224 frames, indexed 0x00 to 0xDF at byte 1, into field buffers: a header
 * frame, then runs of acc, acc_times and ECG bytes. The default acc parser is removed, and parse
 * decodes acc itself from the acc bytes, their length field and the acc_times bytes. A decoded
 * result replaces the acc entry with Motion objects and sets the frequency to their count. parse
 * also adds each acc_times byte as an unsigned offset.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.metaparser.ACCParser_2Bytes_DynamicLength;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaParserManager;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType;

import java.util.Map;

public class Protocol_0x35 extends AbsProtocol {

    public static final String VERSION = "0x35";
    public static final int[] versionCode = new int[]{0x35};

    public Protocol_0x35(Device device, AckHandler ackHandler, FrameCollector.FrameCallback frameCallback) {
        super(device, ackHandler, frameCallback);
    }

    @Override
    protected boolean isStart(byte[] bytes) {
        return (bytes[1] & 0xFF) == 0x00;
    }

    @Override
    public int[] getProtocolVersionCode() {
        return versionCode;
    }

    @Override
    public String getProtocolVersion() {
        return VERSION;
    }

    @Override
    protected void initParserManager(MetaParserManager metaParserManager) {
        super.initParserManager(metaParserManager);
        // Acc is decoded in parse instead, since decoding needs the length and times fields as
        // well.
        metaParserManager.removeParser(DataType.DataKey.acc);
    }

    private static final int sEndIndex = 0xDF;

    @Override
    protected boolean isEnd(byte[] bytes) {
        return (bytes[1] & 0xFF) == sEndIndex;
    }

    @Override
    protected void addDataFrame(byte[] bytes) {
        int curIndex = bytes[1] & 0xFF;
        if (curIndex == 0x00) {

            // Frame 0 has its own millis in bytes 6–7 and leadOn in byte 8. Its CRC span is bytes
            // 2–18, so byte 19 is not read.
            contactBytes(MetaType.seconds, bytes, 2, 4);
            contactBytes(MetaType.millis, bytes, 6, 2);
            contactBytes(DataType.DataKey.leadOn, bytes, 8, 1);
            contactBytes(DataType.DataKey.rri, bytes, 9, 10);

            contactBytes(MetaType.crc16_bytes, bytes, 2, 17);
        } else if (curIndex == 0x01) {

            // Bytes 2–3 hold the acc length field that parse hands to the acc decoder.
            contactBytes(MetaType.acc_length, bytes, 2, 2);
            contactBytes(DataType.DataKey.acc, bytes, 4, 16);

            contactBytes(MetaType.crc16_bytes, bytes, 2, 18);
        } else if (curIndex >= 0x02 && curIndex <= 0xA6) {

            // Acc total: 16 bytes from frame 1, plus 165 frames of 18 from 0x02–0xA6, plus 14 from
            // 0xA7, which makes 3000 bytes.
            contactBytes(DataType.DataKey.acc, bytes, 2, 18);

            contactBytes(MetaType.crc16_bytes, bytes, 2, 18);
        } else if (curIndex == 0xA7) {

            contactBytes(DataType.DataKey.acc, bytes, 2, 14);
            contactBytes(MetaType.acc_times, bytes, 16, 4);

            contactBytes(MetaType.crc16_bytes, bytes, 2, 18);
        } else if (curIndex >= 0xA8 && curIndex <= 0xC3) {
            int dataLen = 18;
            if (curIndex == 0xC3) {
                dataLen = 10;
            }
            contactBytes(MetaType.acc_times, bytes, 2, dataLen);
            // The CRC span follows dataLen, so the short frame 0xC3 adds only 10 bytes.
            contactBytes(MetaType.crc16_bytes, bytes, 2, dataLen);

        } else if (curIndex >= 0xC4 && curIndex <= 0xDE) {

            // ECG is 27 frames of 18 plus 14 from 0xDF, which makes 500 bytes.
            contactBytes(DataType.DataKey.ecg, bytes, 2, 18);

            contactBytes(MetaType.crc16_bytes, bytes, 2, 18);
        } else if (curIndex == 0xDF) {

            contactBytes(DataType.DataKey.ecg, bytes, 2, 14);
            // crc16_fw sits in bytes 16–17 and is kept out of the CRC input, which stops at byte
            // 15.
            contactBytes(MetaType.crc16_fw, bytes, 16, 2);

            contactBytes(MetaType.crc16_bytes, bytes, 2, 14);
        }
    }

    @Override
    protected Map<String, Object> parse(boolean isFilled, Map<String, byte[]> fields) {
        Map<String, Object> result = super.parse(isFilled, fields);

        byte[] dataBuffer = fields.get(DataType.DataKey.acc);
        byte[] bufferLength = fields.get(MetaType.acc_length);
        byte[] times = fields.get(MetaType.acc_times);
        // Decodes from the raw acc, length and times buffers in fields, not from the base result.
        Motion[] motions = ACCParser_2Bytes_DynamicLength.parse(dataBuffer, bufferLength, times);
        // When decoding returns null, nothing is added for acc or its frequency.
        if (motions != null) {
            result.put(DataType.DataKey.acc, motions);
            result.put(DataType.DataKey.accFrequency, motions.length);
        }

        // Offsets are built from acc_times whether or not motions were decoded. For example, a
        // times byte 0xC8 becomes 200, not -56.
        int[] offset = new int[times.length];
        for (int index = 0; index < offset.length; index++) {
            offset[index] = ByteUtils.toUnsignedInt(times[index]);
        }
        result.put(DataType.DataKey.accOffset, offset);

        return result;
    }
}
