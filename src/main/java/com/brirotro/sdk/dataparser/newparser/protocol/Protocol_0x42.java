/*
 * Assembles one protocol 0x42 record from frames indexed 0 to 134 by byte 1. Each index range
 * holds one kind of data: a header at index 0, then acc, acc_times and ECG bytes. addDataFrame
 * files those spans under keys for the base class to collect and check, and the base parser
 * decodes them. parse then decodes acc with a two-byte dynamic-length parser, using the length and
 * per-sample offsets, and adds accFrequency and accOffset.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.dataparser.newparser.frameparser.FrameCollector;
import com.brirotro.sdk.dataparser.newparser.metaparser.ACCParser_2Bytes_DynamicLength;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaParserManager;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType.DataKey;

import java.util.Map;

public class Protocol_0x42 extends AbsProtocol {

    public static final String TAG = Protocol_0x42.class.getSimpleName();

    public static final String VERSION = "0x42";

    public static final int[] versionCode = new int[]{0x42};

    /**
     * Index of the last frame in a record, which also carries the firmware CRC.
     */
    private static final int sEndIndex = 134;

    public Protocol_0x42(Device device, AckHandler ackHandler, FrameCollector.FrameCallback callback) {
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

    @Override
    protected void initParserManager(MetaParserManager parserManager) {
        super.initParserManager(parserManager);
        // Removes the base acc parser so parse alone decodes acc together with acc_length and
        // acc_times.
        parserManager.removeParser(DataKey.acc);
    }

    /**
     * Byte 1 is read unsigned. For acc, frame 1 gives 16 bytes, frames 2 to 90 give 89 x 18 and
     * frame 91 gives 2, for 1620 in total. For acc_times, frame 91 gives 16 bytes and frames 92 to
     * 105 give 14 x 18, plus 2 from frame 106, for 270 in total. Frames 107 to 133 give 486 ECG
     * bytes and frame 134 gives 14, for 500.
     */
    @Override
    protected void addDataFrame(byte[] data) {
        int checka = data[1] & 0xFF;
        if (checka == 0x00) { //start
            contactBytes(MetaType.seconds, data, 2, 4);//seconds
            contactBytes(MetaType.millis, data, 6, 2);//millis
            contactBytes(DataKey.leadOn, data, 8, 1);
            // leadOn and activity share byte 8; their key parsers pull their values out of that
            // same byte.
            contactBytes(DataKey.activity, data, 8, 1);
            contactBytes(DataKey.rri, data, 9, 10);
            contactBytes(MetaType.crc16_bytes, data, 2, 17);//crc16
        } else if (checka == 1) {
            contactBytes(MetaType.acc_length, data, 2, 2);
            contactBytes(DataKey.acc, data, 4, 16);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
        } else if (2 <= checka && checka <= 90) {
            contactBytes(DataKey.acc, data, 2, 18);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
        } else if (checka == 91) {
            contactBytes(DataKey.acc, data, 2, 2);
            contactBytes(MetaType.acc_times, data, 4, 16);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);
        } else if (92 <= checka && checka <= 106) {
            // Frame 106 is the last acc_times frame and carries only 2 bytes, so the CRC input is
            // cut to match.
            int i = (checka == 106) ? 2 : 18;
            contactBytes(MetaType.acc_times, data, 2, i);
            contactBytes(MetaType.crc16_bytes, data, 2, i);//crc16
        } else if (107 <= checka && checka <= 133) {
            contactBytes(DataKey.ecg, data, 2, 18);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
        } else if (checka == 134) {
            contactBytes(DataKey.ecg, data, 2, 14);
            contactBytes(MetaType.crc16_fw, data, 16, 2);//crc16
            contactBytes(MetaType.crc16_bytes, data, 2, 14);//crc16
        }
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

    /**
     * Each acc_times byte is read as an unsigned offset, so 0x80 becomes 128, not -128.
     * accFrequency is the number of Motion samples decoded.
     */
    @Override
    protected Map<String, Object> parse(boolean validate, Map<String, byte[]> rawData) {
        Map<String, Object> result = super.parse(validate, rawData);
        byte[] acc = rawData.get(DataKey.acc);
        byte[] acc_offset = rawData.get(MetaType.acc_times);
        byte[] acc_length = rawData.get(MetaType.acc_length);
        Motion[] accs = ACCParser_2Bytes_DynamicLength.parse(acc, acc_length, acc_offset);
        result.put(DataKey.acc, accs);
        result.put(DataKey.accFrequency, accs.length);

        int length = acc_offset.length;
        int[] data = new int[length];
        for (int i = 0; i < length; i++) {
            data[i] = ByteUtils.toUnsignedInt(acc_offset[i]);
        }
        result.put(DataKey.accOffset, data);

        return result;
    }

}
