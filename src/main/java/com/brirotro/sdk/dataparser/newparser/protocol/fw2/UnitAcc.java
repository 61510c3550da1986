/*
 * Holds one acceleration block: its type byte, timestamp, block index and decoded Motion samples.
 * The constructor fixes the raw sample rate and block count from the type byte and reads the
 * device's configured rate. parse then decodes the samples and trims them so that a full run of
 * blocks adds up to the raw rate.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2;

import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsDataParser;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType;

import com.brirotro.sdk.common.utils.ArrayUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UnitAcc implements Serializable {
    public static final String TAG = "UnitAcc";
    public byte type;
    public long seconds;
    public int blockNum;
    public int totalBlockNum;
    public Motion[] acc;
    /**
     * Filled only when parse decodes samples; it stays empty for short or out-of-range input.
     */
    public Map<String, Object> result = new HashMap<>();
    public int length;
    /**
     * Because it is transient, a deserialized instance has this field null.
     */
    transient AbsDataParser parser = new AbsDataParser();
    /**
     * Holds the device's configured sampling frequency, which is what result reports;
     * rawAccFrequency is the rate implied by the type byte.
     */
    int finalAccFrequency;
    public int rawAccFrequency;

    /*在不同的采样频率下包含的数据单元数量（每个单元最多 45 组 xyz）。*/
    public static int getTotalBlockNum(byte type) {
        // For example, 125 gives 2 + 1 = 3 blocks, 250 gives 5 + 1 = 6, and 10 gives 0 + 1 = 1.
        return getAccFrequency(type) / 45 + (getAccFrequency(type) % 45 == 0 ? 0 : 1);
    }

    public UnitAcc(AbsProtocol protocol, byte type) {
        // Looks up the device master for the protocol's device through DeviceHub to read its
        // configured rate.
        Device device = DeviceHub.getInstance().getDeviceMaster(protocol.getDevice()).getDevice();
        finalAccFrequency = DeviceInfoUtils.getAccSamplingFrequency(device);
        final byte sampleType = type;
        this.type = sampleType;
        totalBlockNum = getTotalBlockNum(sampleType);
        rawAccFrequency = getAccFrequency(type);
    }

    private static int getAccFrequency(byte type) {
        int accFrequency;
        switch (type & 0xff) {
            case 0x0A:
                accFrequency = 10;
                break;
            case 0x19:
                accFrequency = 25;
                break;
            case 0x32:
                accFrequency = 50;
                break;
            case 0x7D:
                accFrequency = 125;
                break;
            case 0x47:
                accFrequency = 250;
                break;
            default:
                // Any unlisted type byte falls back to 5, which yields a single block.
                accFrequency = 5;
        }
        return accFrequency;
    }

    public void parse(int typeBytesLen, byte[] bytes, int offset) {
        this.length = typeBytesLen;
        // Input too short for the type, seconds and block bytes leaves seconds, blockNum and acc
        // unset.
        if (typeBytesLen < 6) {
            return;
        }
        seconds = (Long) parser.parseType(MetaType.seconds, AbsDataParser.contactBytes(new byte[0], bytes, offset + 1, 4));
        blockNum = ByteUtils.byte2UnsignedInt(AbsDataParser.contactBytes(new byte[0], bytes, offset + 5, 1));

        // The sample bytes exclude the type byte, four seconds bytes and the block byte.
        int accBytesLen = typeBytesLen - 1 - 4 - 1;
        if (accBytesLen < 15 || accBytesLen > 270) {
            LogUtils.d(TAG, "error acc unit typeBytesLen = " + accBytesLen);
            return;
        }

        byte[] accBytes = AbsDataParser.contactBytes(new byte[0], bytes, offset + 6, accBytesLen);
        acc = FW2DataParser.parseAcc(accBytes);

        // 当前是最后一包时，当前数据包只包含剩余的量
        int lastPacketAccLen = (blockNum != totalBlockNum - 1) ? 45 : rawAccFrequency % 45;
        if (acc.length > lastPacketAccLen) {
            // acc数组多，只保留前面的部分
            acc = ArrayUtils.copyOfRange(acc, 0, lastPacketAccLen);
        }

        result.put(DataType.DataKey.accFrequency, finalAccFrequency);
        result.put(DataType.DataKey.acc, acc);
    }
}
