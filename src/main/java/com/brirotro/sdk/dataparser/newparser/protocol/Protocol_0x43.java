/*
 * Assembles one protocol 0x43 record from frames indexed 0 to 121 by byte 1. The layout follows
 * the 0x42 shape, but hr and rwl are added near the start and the ECG section is shorter.
 * addDataFrame files fixed byte spans under keys for the base class to collect and check. parse
 * decodes acc with the two-byte dynamic-length parser from the acc, acc_length and acc_times
 * spans, then adds accFrequency and the unsigned accOffset list.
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

public class Protocol_0x43 extends AbsProtocol {

    public static final String TAG = Protocol_0x43.class.getSimpleName();

    public static final String VERSION = "0x43";

    public static final int[] versionCode = new int[]{0x43};

    /**
     * Index of the last frame, which holds the final ECG bytes and the firmware CRC.
     */
    private static final int sEndIndex = 121;

    public Protocol_0x43(Device device, AckHandler ackHandler, FrameCollector.FrameCallback callback) {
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
        // Removes the base acc parser so parse can decode acc itself with its length and offsets.
        parserManager.removeParser(DataKey.acc);
    }

    /**
     * For acc, frame 1 gives 10 bytes, frames 2 to 90 give 1602 and frame 91 gives 8, for 1620 in
     * total, the same as 0x42. For acc_times, frame 91 gives 10 bytes, frames 92 to 105 give 252
     * and frame 106 gives 8, for 270 in total. ECG gets 14 x 18 bytes from frames 107 to 120 plus
     * 4 from frame 121, for 256.
     */
    @Override
    protected void addDataFrame(byte[] data) {
        int checka = data[1] & 0xFF;
        if (checka == 0x00) { //start
            contactBytes(MetaType.seconds, data, 2, 4);//seconds
            contactBytes(MetaType.millis, data, 6, 2);//millis
            contactBytes(DataKey.leadOn, data, 8, 1);
            contactBytes(DataKey.activity, data, 8, 1);
            contactBytes(DataKey.rri, data, 9, 10);
            // hr starts in byte 19 of frame 0 and continues in byte 2 of frame 1, so its value
            // spans two frames. This header feeds all of bytes 2 to 19 into the CRC input.
            contactBytes(DataKey.hr, data, 19, 1);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
        } else if (checka == 0x01) {
            contactBytes(DataKey.hr, data, 2, 1);
            contactBytes(DataKey.rwl, data, 3, 5);
            contactBytes(MetaType.acc_length, data, 8, 2);
            contactBytes(DataKey.acc, data, 10, 10);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
        } else if (2 <= checka && checka <= 90) {
            contactBytes(DataKey.acc, data, 2, 18);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
        } else if (checka == 91) {
            contactBytes(DataKey.acc, data, 2, 8);
            contactBytes(MetaType.acc_times, data, 10, 10);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);
        } else if (92 <= checka && checka <= 106) {
            // Frame 106 carries only 8 acc_times bytes, so both the data span and the CRC input
            // stop there.
            int i = (checka == 106) ? 8 : 18;
            contactBytes(MetaType.acc_times, data, 2, i);
            contactBytes(MetaType.crc16_bytes, data, 2, i);//crc16
        } else if (107 <= checka && checka <= 120) {
            contactBytes(DataKey.ecg, data, 2, 18);
            contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
        } else if (checka == 121) {
            // The end frame holds 4 ECG bytes and then the firmware CRC in bytes 6 and 7. Only
            // bytes 2 to 5 enter the CRC input.
            contactBytes(DataKey.ecg, data, 2, 4);
            contactBytes(MetaType.crc16_fw, data, 6, 2);//crc16
            contactBytes(MetaType.crc16_bytes, data, 2, 4);//crc16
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
     * Like 0x42: each acc_times byte becomes an unsigned int offset, and accFrequency is the
     * number of Motion samples returned.
     */
    @Override
    protected Map<String, Object> parse(boolean validate, Map<String, byte[]> rawData) {
        Map<String, Object> result = super.parse(validate, rawData);
        byte[] acc = rawData.get(DataKey.acc);
        byte[] acc_offset = rawData.get(MetaType.acc_times);
        byte[] acc_length = rawData.get(MetaType.acc_length);
        Motion[ ] accs = ACCParser_2Bytes_DynamicLength.parse(acc, acc_length, acc_offset);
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
