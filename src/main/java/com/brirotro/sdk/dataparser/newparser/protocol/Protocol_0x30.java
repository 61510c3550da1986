/*
 * Splits a 0x30 record, sent as frames indexed 0x00 to 0x1D at byte 1 with payload from byte 2,
 * into named field buffers. addDataFrame picks spans of each frame by index and sends them to
 * fields and to the CRC input. parse adds a fixed acc frequency of 5 to the base result, and acc
 * bytes use the one-byte parser set in initParserManager.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.metaparser.ACCParser_1Bytes;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaParserManager;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.common.DataType;

import java.util.Map;

public class Protocol_0x30 extends AbsProtocol {

    public static final String VERSION = "0x30";

    public static final int[] versionCode = new int[]{
            0x30
    };

    public Protocol_0x30(Device device, AckHandler ackHandler, FrameCollector.FrameCallback frameCallback) {
        super(device, ackHandler, frameCallback);
    }

    @Override
    protected boolean isStart(byte[] bytes) {
        // Byte 1 is the frame index, so every frame needs at least 2 bytes. Index 0 begins a
        // record.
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
        metaParserManager.putParser(DataType.DataKey.acc, new ACCParser_1Bytes());
    }

    private static final int sEndIndex = 0x1D;

    @Override
    protected boolean isEnd(byte[] bytes) {
        return (bytes[1] & 0xFF) == sEndIndex;
    }

    @Override
    protected void addDataFrame(byte[] bytes) {
        // Spans reach byte 19, so frames must be at least 20 bytes. Indexes above 0x1D match no
        // branch and add nothing.
        int curIndex = bytes[1] & 0xFF;
        if (curIndex == 0x00) {
            contactBytes(MetaType.seconds, bytes, 2, 4);
            // Byte 6 is stored under both leadOn and activity.
            contactBytes(DataType.DataKey.leadOn, bytes, 6, 1);
            contactBytes(DataType.DataKey.activity, bytes, 6, 1);
            contactBytes(DataType.DataKey.rri, bytes, 7, 10);
            contactBytes(DataType.DataKey.acc, bytes, 17, 3);

            // Every frame except the last adds its 18 payload bytes, 2–19, to the CRC input.
            contactBytes(MetaType.crc16_bytes, bytes, 2, 18);
        } else if (curIndex == 0x01) {
            contactBytes(DataType.DataKey.acc, bytes, 2, 12);
            contactBytes(DataType.DataKey.ecg, bytes, 14, 6);

            contactBytes(MetaType.crc16_bytes, bytes, 2, 18);
        } else if (curIndex >= 0x02 && curIndex <= 0x1C) {
            // Indexes 0x02–0x1C are 27 frames of 18 ECG bytes. With the 6 from frame 1, that makes
            // 492 ECG bytes per record.
            contactBytes(DataType.DataKey.ecg, bytes, 2, 18);

            contactBytes(MetaType.crc16_bytes, bytes, 2, 18);
        } else if (curIndex == sEndIndex) {
            // Acc gathers 3 + 12 + 8 = 23 bytes over frames 0, 1 and 0x1D.
            contactBytes(DataType.DataKey.acc, bytes, 2, 8);
            contactBytes(MetaType.millis, bytes, 10, 2);
            contactBytes(DataType.DataKey.hr, bytes, 12, 2);
            contactBytes(MetaType.crc16_fw, bytes, 14, 2);

            // Only bytes 2–13 go to the CRC input, leaving out the crc16_fw bytes 14–15.
            contactBytes(MetaType.crc16_bytes, bytes, 2, 12);
        }
    }

    @Override
    protected Map<String, Object> parse(boolean isFilled, Map<String, byte[]> fields) {
        Map<String, Object> result = super.parse(isFilled, fields);
        result.put(DataType.DataKey.accFrequency, 5);
        return result;
    }
}
