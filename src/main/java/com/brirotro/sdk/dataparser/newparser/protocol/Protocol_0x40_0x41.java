/*
 * Joins a protocol 0x40 record and a following protocol 0x41 record into one result. addFrame
 * sends each frame by its version byte (byte 0) to one of two inner collectors, and each splits
 * frames by index (byte 1) into keyed byte spans. The inner classes are non-static and share
 * mMixMetaDataMap. The 0x40 collector copies its finished raw data there, and the 0x41 collector
 * merges its own data in, then passes the combined map to this outer object's onFinishCollect. So
 * a full 0x40 record must finish before the 0x41 record ends, or the result lacks the ECG and
 * header fields. parse decodes acc with a two-byte dynamic-length parser and adds per-sample
 * offsets.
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

import java.util.HashMap;
import java.util.Map;

public class Protocol_0x40_0x41 extends AbsProtocol {

    public static final String VERSION = "0x40_0x41";

    public static final int[] versionCode = new int[]{0x40, 0x41};

    /**
     * Holds the combined raw data of the current 0x40 and 0x41 pair. It is emptied when a new 0x40
     * record starts, on a 0x40 error, and after each 0x41 record finishes.
     */
    Map<String, byte[]> mMixMetaDataMap;
    private Protocol_0x40 mProtocol_0x40;

    private Protocol_0x41 mProtocol_0x41;

    public Protocol_0x40_0x41(Device device, AckHandler ackHandler, FrameCollector.FrameCallback callback) {
        super(device, ackHandler, callback);
        mProtocol_0x40 = new Protocol_0x40(device, ackHandler, callback);
        mProtocol_0x41 = new Protocol_0x41(device, ackHandler, callback);
        mMixMetaDataMap = new HashMap<>();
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
        parserManager.removeParser(DataKey.acc);
    }

    /**
     * Left empty because addFrame is overridden and frames never reach the outer collector.
     */
    @Override
    protected void addDataFrame(byte[] data) {

    }

    /**
     * Resets both inner collectors and the shared map together, so no partial pair carries over.
     */
    @Override
    protected void clear() {
        super.clear();
        mMixMetaDataMap.clear();
        mProtocol_0x40.clear();
        mProtocol_0x41.clear();
    }

    /**
     * Any version byte other than 0x40 is treated as 0x41. A 0x40 start frame drops leftover mixed
     * data before it is collected. A 0x41 end frame clears the map after it is added, so the next
     * pair starts empty.
     */
    @Override
    public void addFrame(byte[] data) {
        int version = data[0] & 0xFF;
        if (version == 0x40) {
            if (mProtocol_0x40.isStart(data)) {
                mMixMetaDataMap.clear();
            }
            mProtocol_0x40.addFrame(data);
        } else { //0x41
            mProtocol_0x41.addFrame(data);
            if (mProtocol_0x41.isEnd(data)) {
                mMixMetaDataMap.clear();
            }
        }
    }

    /**
     * Returns true because the CRC checks happen inside the inner collectors, and this outer
     * object holds no frames of its own to check.
     */
    @Override
    protected boolean check(boolean validate) {
        return true;
    }

    /**
     * acc_length, acc and acc_times come from the merged map. For example, an acc_times byte 0xFF
     * becomes offset 255 in accOffset, and accFrequency is the number of Motion samples returned.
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

    /**
     * Always false, so the outer object never starts or ends a record on its own; only the inner
     * collectors do.
     */
    @Override
    protected boolean isStart(byte[] data) {
        return false;
    }

    @Override
    protected boolean isEnd(byte[] data) {
        return false;
    }

    /**
     * Collects the 0x40 half, frames 0 to 227: a header, 500 ECG bytes and the first part of the
     * acc data.
     */
    private class Protocol_0x40 extends AbsProtocol {

        public static final String VERSION = "0x40";

        public final int[] versionCode = new int[]{0x40};

        private static final int sEndIndex = 227;

        public Protocol_0x40(Device device, AckHandler ackHandler, FrameCollector.FrameCallback callback) {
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
         * Frames 1 to 27 give 27 x 18 ECG bytes and frame 28 gives 14 more, for 500 in total. Acc
         * gets 2 bytes at frame 28, 198 x 18 bytes from frames 29 to 226 and 10 bytes at frame
         * 227, for 3576 in total. Frame 0 feeds only bytes 2 to 18 into the CRC input, while the
         * end frame feeds bytes 2 to 11.
         */
        @Override
        protected void addDataFrame(byte[] data) {
            int checka = data[1] & 0xFF;
            if (checka == 0x00) { //start
                contactBytes(MetaType.seconds, data, 2, 4);//seconds
                contactBytes(MetaType.millis, data, 6, 2);//millis
                contactBytes(DataKey.leadOn, data, 8, 1);
                contactBytes(DataKey.rri, data, 9, 10);
                contactBytes(MetaType.crc16_bytes, data, 2, 17);//crc16
            } else if (1 <= checka && checka <= 27) {
                contactBytes(DataKey.ecg, data, 2, 18);
                contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
            } else if (checka == 28) {
                contactBytes(DataKey.ecg, data, 2, 14);
                // Frame 28 carries acc_length in bytes 16 and 17, and parse passes it to the acc
                // decoder.
                contactBytes(MetaType.acc_length, data, 16, 2);
                contactBytes(DataKey.acc, data, 18, 2);
                contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
            } else if (29 <= checka && checka <= 226) {
                contactBytes(DataKey.acc, data, 2, 18);
                contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
            } else if (checka == 227) {
                contactBytes(DataKey.acc, data, 2, 10);
                contactBytes(MetaType.crc16_fw, data, 12, 2);//crc16
                contactBytes(MetaType.crc16_bytes, data, 2, 10);//crc16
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
         * Instead of producing a result, this hands the finished 0x40 data to the shared map and
         * starts the ack, then waits for the 0x41 half.
         */
        @Override
        protected void onFinishCollect(boolean validate, Map<String, byte[]> rawData) {
            mMixMetaDataMap.clear();
            contactMetaMap(mMixMetaDataMap, rawData);
            mAckHandler.startOkRunnable();
        }

        @Override
        public void onError(int error, String message) {
            mMixMetaDataMap.clear();
            super.onError(error, message);
        }
    }

    /**
     * Collects the 0x41 half, frames 0 to 227: the rest of the acc data, then the acc_times bytes,
     * and finishes the combined record.
     */
    private class Protocol_0x41 extends AbsProtocol {
        public static final String VERSION = "0x41";

        public final int[] versionCode = new int[]{0x41};

        private static final int sEndIndex = 227;

        public Protocol_0x41(Device device, AckHandler ackHandler, FrameCollector.FrameCallback callback) {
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
         * Acc gets 9 bytes at frame 0, 165 x 18 from frames 1 to 165 and 9 at frame 166, for 2988
         * in total. acc_times gets 9 at frame 166, 60 x 18 from frames 167 to 226 and 5 at frame
         * 227, for 1094 in total. Frame 0 puts bytes 2 to 19 into the CRC input, although only
         * bytes 11 to 19 are data.
         */
        @Override
        protected void addDataFrame(byte[] data) {
            int checka = data[1] & 0xFF;
            if (checka == 0x00) {
                contactBytes(DataKey.acc, data, 11, 9);
                contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
            } else if (1 <= checka && checka <= 165) {
                contactBytes(DataKey.acc, data, 2, 18);
                contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
            } else if (checka == 166) {
                contactBytes(DataKey.acc, data, 2, 9);
                contactBytes(MetaType.acc_times, data, 11, 9);
                contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
            } else if (167 <= checka && checka <= 226) {
                contactBytes(MetaType.acc_times, data, 2, 18);
                contactBytes(MetaType.crc16_bytes, data, 2, 18);//crc16
            } else if (checka == 227) {
                // The end frame uses bytes 2 to 6 for acc_times and bytes 11 and 12 for the
                // firmware CRC, but its CRC input covers bytes 2 to 10.
                contactBytes(MetaType.acc_times, data, 2, 5);
                contactBytes(MetaType.crc16_fw, data, 11, 2);//crc16
                contactBytes(MetaType.crc16_bytes, data, 2, 9);//crc16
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
         * Merges this half into the shared map, passes the combined map to the outer protocol,
         * then clears it for the next pair.
         */
        @Override
        protected void onFinishCollect(boolean validate, Map<String, byte[]> rawData) {
            contactMetaMap(mMixMetaDataMap, rawData);
            Protocol_0x40_0x41.this.onFinishCollect(validate, mMixMetaDataMap);
            mMixMetaDataMap.clear();
        }

        @Override
        public void onError(int error, String message) {
            super.onError(error, message);
        }
    }

}
