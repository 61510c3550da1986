/*
 * Splits one packet of numbered frames, indexed by byte 1, into keyed byte runs. isStart matches
 * index 0 and isEnd matches index 30. addDataFrame sends each frame's fields to contactBytes, and
 * the base class drives these hooks. The firmware CRC is split across the last two frames. parse
 * sets the acc frequency to 5 after the base parse.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.metaparser.ACCParser_1Bytes;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaParserManager;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.common.DataType;

import java.util.Map;

public class Protocol_0x66 extends AbsProtocol {

    /**
     * 30 is 0x1E, the closing frame that carries only the last firmware CRC byte.
     */
    private static final int sEndIndex = 30;

    public static final String VERSION = "0x66";
    public static final int[] versionCode = new int[]{0x66};


    public Protocol_0x66(Device device, AckHandler ackHandler, FrameCollector.FrameCallback realtimeFrameCallback) {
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
        // The mask reads the index as 0 to 255. ecg collects 15 + 26 * 18 + 17 = 500 bytes per
        // packet, from frame 0x02, frames 0x03 to 0x1C, and frame 0x1D. An index above 0x1E adds
        // nothing.
        int index = (data[1] & 0xFF);
        if (index == 0x00) {  // add seconds + milli + leadOn + activity + rri + rwl + crc
            contactBytes(MetaType.seconds, data, 2, 4);
            contactBytes(MetaType.millis, data, 6, 2);
            contactBytes(DataType.DataKey.leadOn, data, 8, 1);
            contactBytes(DataType.DataKey.activity, data, 8, 1);
            contactBytes(DataType.DataKey.rri, data, 9, 10);
            // rwl starts with byte 19 here and continues with four bytes in frame 0x01, five bytes
            // in all.
            contactBytes(DataType.DataKey.rwl, data, 19, 1);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);
        } else if (index == 0x01) {   // add rwl + heartRate + acc + crc
            contactBytes(DataType.DataKey.rwl, data, 2, 4);
            // Heart rate takes two bytes in this version. acc's 12 bytes here join the 3 at the
            // start of frame 0x02, for 15 in all.
            contactBytes(DataType.DataKey.hr, data, 6, 2);
            contactBytes(DataType.DataKey.acc, data, 8, 12);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);
        } else if (index == 0x02) {   // add acc + ecg(1) + crc
            contactBytes(DataType.DataKey.acc, data, 2, 3);
            contactBytes(DataType.DataKey.ecg, data, 5, 15);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);
        } else if (0x03 <= index && index <= 0x1C) {    // add ecg + crc
            contactBytes(DataType.DataKey.ecg, data, 2, 18);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);
        } else if (index == 0x1D) {     // add ecg + crc_fw_lb + crc
            contactBytes(DataType.DataKey.ecg, data, 2, 17);
            // The firmware CRC is split between byte 19 here and byte 2 of frame 0x1E. crc16_bytes
            // stops after 17 bytes, so it skips byte 19.
            contactBytes(MetaType.crc16_fw, data, 19, 1);
            contactBytes(MetaType.crc16_bytes, data, 2, 17);
        } else if (index == 0x1E) {     // add crc_fw_lb
            // Frame 0x1E adds only this byte, with no crc16_bytes run.
            contactBytes(MetaType.crc16_fw, data, 2, 1);
        }
    }

    @Override
    protected Map<String, Object> parse(boolean isLastFrameLost, Map<String, byte[]> dataMap) {
        // The acc frequency is set to 5 only after the base parse has built the map.
        Map<String, Object> map = super.parse(isLastFrameLost, dataMap);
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
