/*
 * Splits one packet of numbered frames, indexed by byte 1, into keyed byte runs. isStart matches
 * index 0 and isEnd matches index 16. addDataFrame sends each frame's fields to contactBytes as
 * the base class feeds frames in. The layout matches 0x66 up to frame 0x02, then packs rwl into
 * frame 0x01 and ends at 0x10. parse fixes the acc frequency at 5.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.metaparser.ACCParser_1Bytes;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaParserManager;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.common.DataType;

import java.util.Map;

public class Protocol_0x67 extends AbsProtocol {

    /**
     * 16 is 0x10, the closing frame handled by the last branch of addDataFrame.
     */
    private static final int sEndIndex = 16;

    public static final String VERSION = "0x67";
    public static final int[] versionCode = new int[]{0x67};


    public Protocol_0x67(Device device, AckHandler ackHandler, FrameCollector.FrameCallback realtimeFrameCallback) {
        super(device, ackHandler, realtimeFrameCallback);
    }

    @Override
    protected void initParserManager(MetaParserManager metaParserManager) {
        super.initParserManager(metaParserManager);
        metaParserManager.putParser(DataType.DataKey.acc, new ACCParser_1Bytes());
    }

    @Override
    protected boolean isStart(byte[] data) {
        int index = (data[1] & 0xFF);
        return index == 0x00;
    }

    @Override
    protected boolean isEnd(byte[] data) {
        int index = (data[1] & 0xFF);
        return index == sEndIndex;
    }

    @Override
    protected void addDataFrame(byte[] data) {
        // The mask reads the index as 0 to 255. ecg collects 15 + 13 * 18 + 7 = 256 bytes per
        // packet. An index above 0x10 matches no branch and adds nothing.
        int index = (data[1] & 0xFF);
        if (index == 0x00) {  // add seconds + milli + leadOn + activity + rri + heartRate + crc
            contactBytes(MetaType.seconds, data, 2, 4);
            contactBytes(MetaType.millis, data, 6, 2);
            contactBytes(DataType.DataKey.leadOn, data, 8, 1);
            // leadOn and activity both take byte 8, so one byte feeds two keys.
            contactBytes(DataType.DataKey.activity, data, 8, 1);
            contactBytes(DataType.DataKey.rri, data, 9, 10);
            contactBytes(DataType.DataKey.hr, data, 19, 1);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);
        } else if (index == 0x01) {   // add heartRate +rwl+ acc + crc
            contactBytes(DataType.DataKey.hr, data, 2, 1);
            contactBytes(DataType.DataKey.rwl, data, 3, 5);
            // These 12 acc bytes join the 3 at the start of frame 0x02, for 15 in all.
            contactBytes(DataType.DataKey.acc, data, 8, 12);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);
        } else if (index == 0x02) {   // add acc + ecg(1) + crc
            contactBytes(DataType.DataKey.acc, data, 2, 3);
            contactBytes(DataType.DataKey.ecg, data, 5, 15);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);
        } else if (0x03 <= index && index <= 0x0F) {    // add ecg + crc
            contactBytes(DataType.DataKey.ecg, data, 2, 18);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);
        } else if (index == 0x10) {     // add ecg + crc_fw + crc
            contactBytes(DataType.DataKey.ecg, data, 2, 7);
            contactBytes(MetaType.crc16_fw, data, 9, 2);
            // crc16_bytes covers only the seven ecg bytes 2 to 8, leaving the crc16_fw bytes at 9
            // and 10 out.
            contactBytes(MetaType.crc16_bytes, data, 2, 7);
        }
    }

    @Override
    protected Map<String, Object> parse(boolean isLastFrameLost, Map<String, byte[]> dataMap) {
        Map<String, Object> map = super.parse(isLastFrameLost, dataMap);
        // The acc frequency is set to 5 after the base parse, replacing any value already stored
        // under that key.
        map.put(DataType.DataKey.accFrequency, 5);
        return map;
    }

    @Override
    public String getProtocolVersion() {
        return VERSION;
    }

    @Override
    public int[] getProtocolVersionCode() {
        return versionCode;
    }
}
