/*
 * Decodes a fixed 31-frame packet for protocol code 0x64, where byte 1 of each frame is a sequence
 * number from 0 to 30. Instead of using a buffer object, addDataFrame cuts fixed byte ranges out
 * of each frame and adds them to named keys through contactBytes. The base parse then turns those
 * keys into values, and the accelerometer key is read by the one-byte ACC parser registered here.
 * Sequence 0 starts a packet and sequence 30 ends it.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.metaparser.ACCParser_1Bytes;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaParserManager;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.common.DataType;

import java.util.Map;

public class Protocol_0x64 extends AbsProtocol {

    public static final String VERSION = "0x64";
    public static final int[] versionCode = new int[]{0x64};

    public Protocol_0x64(Device device, AckHandler ackHandler, FrameCollector.FrameCallback frameCollectListener) {
        super(device, ackHandler, frameCollectListener);
    }

    @Override
    public String getProtocolVersion() {
        return VERSION;
    }

    @Override
    protected void initParserManager(MetaParserManager parserManager) {
        super.initParserManager(parserManager);
        // Puts the one-byte ACC parser under the acc key after the base parsers are set up.
        parserManager.putParser(DataType.DataKey.acc, new ACCParser_1Bytes());
    }

    @Override
    public int[] getProtocolVersionCode() {
        return versionCode;
    }


    @Override
    protected boolean isStart(byte[] bytes) {
        // Only byte 1 is read, so any frame with sequence 0 starts a new packet, whatever its
        // other bytes hold.
        int sequence = bytes[1] & 0xff;
        return sequence == 0;
    }


    /**
     * The last sequence number of a packet, so a packet holds 31 frames, numbered 0 to 30.
     */
    private static final int sEndIndex = 30;

    @Override
    protected boolean isEnd(byte[] bytes) {
        int sequence = bytes[1] & 0xff;
        return sequence == sEndIndex;
    }


    @Override
    protected void addDataFrame(byte[] bytes) {
        int pos = 1;
        // Each contactBytes call is given a key, an offset and a length. Frames 0 to 29 reach
        // offset 19, so they must be at least 20 bytes long.
        int sequence = bytes[pos++] & 0xff;
        if (sequence == 0) {
            // Byte 6 goes to both leadOn and activity. Bytes 2 to 19 also go to crc16_bytes, which
            // is the case for frames 0 to 28.
            contactBytes(MetaType.seconds, bytes, 2, 4);
            contactBytes(DataType.DataKey.leadOn, bytes, 6, 1);
            contactBytes(DataType.DataKey.activity, bytes, 6, 1);
            contactBytes(DataType.DataKey.rri, bytes, 7, 10);
            contactBytes(DataType.DataKey.acc, bytes, 17, 3);
            contactBytes(MetaType.crc16_bytes, bytes, 2, 18);
        } else if (sequence == 1) {
            // The acc bytes here continue the 3 bytes from frame 0, for a total of 15. ECG data
            // starts at offset 14.
            contactBytes(DataType.DataKey.acc, bytes, 2, 12);
            contactBytes(DataType.DataKey.ecg, bytes, 14, 6);
            contactBytes(MetaType.crc16_bytes, bytes, 2, 18);
        } else if (2 <= sequence && sequence <= 28) {
            // 27 frames (2 to 28) at 18 bytes each give 486 ECG bytes; with 6 bytes from frame 1
            // and 8 from frame 29, that is 500 in all.
            contactBytes(DataType.DataKey.ecg, bytes, 2, 18);
            contactBytes(MetaType.crc16_bytes, bytes, 2, 18);
        } else if (sequence == 29) {
            contactBytes(DataType.DataKey.ecg, bytes, 2, 8);
            contactBytes(MetaType.millis, bytes, 10, 2);
            contactBytes(DataType.DataKey.hr, bytes, 12, 2);
            contactBytes(DataType.DataKey.rwl, bytes, 14, 5);
            // Byte 19 is the first crc16_fw byte. crc16_bytes stops at 17 bytes here (offsets 2 to
            // 18), so it leaves out the checksum, which makes 29×18+17 = 539 checksummed bytes.
            contactBytes(MetaType.crc16_fw, bytes, 19, 1);
            contactBytes(MetaType.crc16_bytes, bytes, 2, 17);
        } else if (sequence == 30) {
            // The last frame carries only the second crc16_fw byte. A sequence above 30 matches no
            // branch and adds nothing.
            contactBytes(MetaType.crc16_fw, bytes, 2, 1);
        }

    }


    @Override
    protected Map<String, Object> parse(boolean isCorrupted, Map<String, byte[]> cache) {
        Map<String, Object> metaInfo = super.parse(isCorrupted, cache);
        // Adds a fixed accFrequency of 5 to the base result. This map must not be null, or the put
        // fails.
        metaInfo.put(DataType.DataKey.accFrequency, 5);
        return metaInfo;
    }
}
