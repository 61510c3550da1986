/*
 * Assembles one multi-frame record from protocol 0x36 frames, where byte 1 of each frame is its
 * index: index 0 starts the record and index 30 ends it. addDataFrame maps each index to fixed
 * byte spans, filing them under data keys for the base class to collect and check. The base parser
 * decodes those spans, with acc read by a one-byte-per-value parser. parse then adds the acc
 * sample count as accFrequency.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.metaparser.ACCParser_1Bytes;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaParserManager;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType.DataKey;
import com.brirotro.sdk.utils.MapUtils;

import java.util.Map;

public class Protocol_0x36 extends AbsProtocol {

    public static final String VERSION = "0x36";

    /**
     * The single version byte this class handles.
     */
    public static final int[] versionCode = new int[]{0x36};

    /**
     * Frame index that isEnd treats as the last frame of a record.
     */
    private static final int sEndIndex = 30;


    public Protocol_0x36(Device device, AckHandler ackHandler, FrameCollector.FrameCallback callback) {
        super(device, ackHandler, callback);
    }

    @Override
    public String getProtocolVersion() {
        return VERSION;
    }

    @Override
    public int[] getProtocolVersionCode() {
        return versionCode;
    }

    /**
     * Replaces the base acc parser so that acc bytes are decoded as one-byte values before parse
     * runs.
     */
    @Override
    protected void initParserManager(MetaParserManager parserManager) {
        super.initParserManager(parserManager);
        parserManager.putParser(DataKey.acc, new ACCParser_1Bytes());
    }

    /**
     * Byte 1 is read unsigned, so indexes above 127 do not turn negative. Payload starts at byte
     * 2, and bytes 2 to 19 of each data frame also go into the CRC input. Frame 0 gives 3 acc
     * bytes, frame 1 gives 12 and frame 29 gives 8, for 23 in total. Frame 1 gives 6 ECG bytes and
     * frames 2 to 28 give 27 x 18, so ECG totals 492 bytes.
     */
    @Override
    protected void addDataFrame(byte[] data) {
        int checka = data[1] & 0xFF;
        if (checka == 0x00) {
            contactBytes(MetaType.seconds, data, 2, 4);//seconds
            // leadOn and activity are both taken from byte 6; the key parsers split out their
            // values.
            contactBytes(DataKey.leadOn, data, 6, 1);
            contactBytes(DataKey.activity, data, 6, 1);
            contactBytes(DataKey.rri, data, 7, 10);
            contactBytes(DataKey.acc, data, 17, 3);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
        } else if (checka == 0x01) {
            contactBytes(DataKey.acc, data, 2, 12);
            contactBytes(DataKey.ecg, data, 14, 6);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
        } else if (2 <= checka && checka <= 28) {
            contactBytes(DataKey.ecg, data, 2, 18);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
        } else if (checka == 29) {
            contactBytes(DataKey.acc, data, 2, 8);
            contactBytes(MetaType.millis, data, 10, 2);//millis
            contactBytes(DataKey.hr, data, 12, 2);
            contactBytes(DataKey.rwl, data, 14, 5);
            contactBytes(MetaType.crc16_fw, data, 19, 1);
            contactBytes(MetaType.crc16_bytes, data, 2, 17);//crc16
        } else if (checka == 30) {
            contactBytes(MetaType.crc16_fw, data, 2, 1);//crc16
        }
    }

    /**
     * accFrequency is the number of decoded acc samples, or 5 when no acc array was produced.
     */
    @Override
    protected Map<String, Object> parse(boolean validate, Map<String, byte[]> rawData) {
        Map<String, Object> map = super.parse(validate, rawData);
        Motion[] acc = MapUtils.parserMapValue(map, DataKey.acc, Motion[].class, null);
        map.put(DataKey.accFrequency, acc == null ? 5 : acc.length);
        return map;
    }

    @Override
    protected boolean isStart(byte[] data) {
        int checka = data[1] & 0xFF;
        return checka == 0x00;
    }

    @Override
    protected boolean isEnd(byte[] data) {
        int checka = data[1] & 0xFF;
        return checka == sEndIndex;
    }

}
