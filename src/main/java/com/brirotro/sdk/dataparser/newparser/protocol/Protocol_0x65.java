/*
 * Splits one packet of numbered frames into keyed byte runs. Byte 1 of each frame is its index:
 * isStart matches index 0, isEnd matches index 16, and addDataFrame passes each frame's fields to
 * contactBytes under their keys. The base class drives these hooks and later calls parse, which
 * adds a fixed acc frequency of 5 to the result. acc bytes are registered with ACCParser_1Bytes.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.metaparser.ACCParser_1Bytes;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaParserManager;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.common.DataType;

import java.util.Map;

public class Protocol_0x65 extends AbsProtocol {
    /**
     * Index of the closing frame. 16 is 0x10, one past the 0x02 to 0x0F run of middle frames, so a
     * full packet spans 17 frames.
     */
    private static final int sEndIndex = 16;

    public static final String VERSION = "0x65";
    public static final int[] versionCode = new int[]{0x65};

    public Protocol_0x65(Device device, AckHandler ackHandler, FrameCollector.FrameCallback realtimeFrameCallback) {
        super(device, ackHandler, realtimeFrameCallback);
    }

    @Override
    protected void initParserManager(MetaParserManager metaParserManager) {
        super.initParserManager(metaParserManager);
        metaParserManager.putParser(DataType.DataKey.acc, new ACCParser_1Bytes());
    }

    @Override
    protected void addDataFrame(byte[] data) {
        // The mask reads the index as 0 to 255, so a byte of 0x90 gives 144 rather than -112, and
        // data must hold at least two bytes. Taking the third and fourth arguments as start and
        // count, ecg collects 2 + 14 * 18 + 2 = 256 bytes per packet.
        int index = (data[1] & 0xFF);
        if (index == 0x00) {  // add seconds + milli + leadOn + activity + rri + heartrate + crc
            contactBytes(MetaType.seconds, data, 2, 4);
            contactBytes(MetaType.millis, data, 6, 2);
            // leadOn and activity both take byte 8, so one byte feeds two keys.
            contactBytes(DataType.DataKey.leadOn, data, 8, 1);
            contactBytes(DataType.DataKey.activity, data, 8, 1);
            contactBytes(DataType.DataKey.rri, data, 9, 10);
            contactBytes(DataType.DataKey.hr, data, 19, 1);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);
        } else if (index == 0x01) {   // add heartrate + acc + ecg(1) + crc
            contactBytes(DataType.DataKey.hr, data, 2, 1);
            contactBytes(DataType.DataKey.acc, data, 3, 15);
            contactBytes(DataType.DataKey.ecg, data, 18, 2);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);
        } else if (0x02 <= index && index <= 0x0F) {    // add ecg + crc
            contactBytes(DataType.DataKey.ecg, data, 2, 18);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);
        } else if (index == sEndIndex) {  // add ecg + crc_fw + crc
            contactBytes(DataType.DataKey.ecg, data, 2, 2);
            contactBytes(MetaType.crc16_fw, data, 4, 2);
            contactBytes(MetaType.crc16_bytes, data, 2, 2);
        }
    }

    @Override
    protected Map<String, Object> parse(boolean isLastFrameLost, Map<String, byte[]> dataMap) {
        Map<String, Object> map = super.parse(isLastFrameLost, dataMap);
        map.put(DataType.DataKey.accFrequency, 5);
        return map;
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
    public String getProtocolVersion() {
        return VERSION;
    }

    @Override
    public int[] getProtocolVersionCode() {
        return versionCode;
    }
}
