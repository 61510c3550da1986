/*
 * Decodes one ECG block whose header layout depends on the firmware version. The header carries
 * the timestamp, the lead and activity flags, and then either heart-rhythm fields or status
 * fields. An acceleration section follows, and the rest of the block is ECG samples. Decoded
 * values go into result under DataType keys. Fields a given firmware does not send keep the
 * defaults set at the start of parse.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2;

import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsDataParser;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.LogCommon;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UnitEcg implements Serializable {
    public static final String TAG = "UnitEcg";

    public int length;
    public byte type;
    public long seconds;
    public long time;

    public Map<String, Object> result = new HashMap<>();
    transient AbsProtocol protocol;
    /**
     * Read once from the device registry at construction and written into every result.
     */
    public int finalAccFrequency;

    public UnitEcg(AbsProtocol protocol) {
        this.protocol = protocol;
        finalAccFrequency = DeviceInfoUtils.getAccSamplingFrequency(DeviceHub.getInstance()
                .getDeviceMaster(protocol.getDevice()).getDevice());
    }

    public Map<String, Object> getResult() {
        return result;
    }

    public void parse(int typeBytesLen, byte[] data, int startIndex) {
        // An out-of-range length leaves all fields and result untouched, so getResult then returns
        // an empty map.
        if (typeBytesLen < 169 || typeBytesLen > 312) {
            LogUtils.d(TAG, LogCommon.getPrefix(protocol.getDevice()) + ", error ecg unit typeBytesLen = " + typeBytesLen);
            return;
        }
        length = typeBytesLen;
        type = data[0 + startIndex];
        seconds = (Long) protocol.parseType(MetaType.seconds, AbsDataParser.contactBytes(new byte[0], data, startIndex + 1, 4));
        int millis = (int) protocol.parseType(MetaType.millis, AbsDataParser.contactBytes(new byte[0], data, startIndex + 5, 2));
        // Example: seconds 100 and millis 250 give a time of 100250 ms.
        time = seconds * 1000 + millis;

        // Byte 7 is decoded twice, under two different keys, to give both flags.
        boolean leadOn = (boolean) protocol.parseType(DataType.DataKey.leadOn, AbsDataParser.contactBytes(new byte[0], data, startIndex + 7, 1));
        boolean activity = (boolean) protocol.parseType(DataType.DataKey.activity, AbsDataParser.contactBytes(new byte[0], data, startIndex + 7, 1));
        int battery = -1;
        String fwVersion = DeviceInfoUtils.getFwVersion(protocol.getDevice());
        // These defaults are returned as they are for whichever fields the firmware branch below
        // does not fill.
        int[] rri = {0, 0, 0, 0, 0};
        int hr = -1;
        int[] rwl = {-1, -1, -1, -1, -1};
        Boolean fwError = null;
        Integer m;
        Integer multiple = null;
        Integer timezone = null;
        // Below 3.0.0, bytes 8 to 24 carry rri, hr and rwl. From 3.0.0 on, byte 8 bit 0 is
        // fwError, bytes 9 and 10 are battery and the low four bits of byte 11 are multiple.
        if (VersionUtils.compareVersion(fwVersion, "3.0.0") < 0) {
            rri = (int[]) protocol.parseType(DataType.DataKey.rri, AbsDataParser.contactBytes(new byte[0], data, startIndex + 8, 10));
            hr = (int) protocol.parseType(DataType.DataKey.hr, AbsDataParser.contactBytes(new byte[0], data, startIndex + 18, 2));
            rwl = (int[]) protocol.parseType(DataType.DataKey.rwl, AbsDataParser.contactBytes(new byte[0], data, startIndex + 20, 5));
        } else {
            if (VersionUtils.compareVersion(fwVersion, "3.2.0") < 0) {
                byte bytes = AbsDataParser.contactBytes(new byte[0], data, startIndex + 8, 1)[0];
                fwError = (bytes & 0b1) == 0b1;
                battery = (int) protocol.parseType(DataType.DataKey.battery, AbsDataParser.contactBytes(new byte[0], data, startIndex + 9, 2));
                m = (int) AbsDataParser.contactBytes(new byte[0], data, startIndex + 11, 1)[0];
                // Masking after the sign-extending cast still gives 0 to 15, because only the low
                // nibble is kept.
                multiple = m & 0b00001111;
            } else {
                byte bytes = AbsDataParser.contactBytes(new byte[0], data, startIndex + 8, 1)[0];
                fwError = (bytes & 0b1) == 0b1;
                battery = (int) protocol.parseType(DataType.DataKey.battery, AbsDataParser.contactBytes(new byte[0], data, startIndex + 9, 2));
                m = (int) AbsDataParser.contactBytes(new byte[0], data, startIndex + 11, 1)[0];
                multiple = m & 0b00001111;
                // Only firmware 3.2.0 and later sends a timezone, in bytes 12 to 15; older
                // branches leave it null.
                timezone = ByteUtils.byte2UnsignedInt(AbsDataParser.contactBytes(new byte[0], data, startIndex + 12, 4));
            }
        }

        // Byte 25 gives the acceleration length. The acceleration bytes start at 26, and the ECG
        // samples fill the rest of the block.
        int accLen = ByteUtils.byte2UnsignedInt(data[startIndex + 25]);
        Motion[] acc = FW2DataParser.parseAcc(AbsDataParser.contactBytes(new byte[0], data, 26 + startIndex, accLen));
        // Example: typeBytesLen 200 and accLen 24 give acceleration at 26 to 49 and 200 - 26 - 24
        // = 150 ECG bytes at 50 to 199.
        int[] ecg = FW2DataParser.parseEcg(AbsDataParser.contactBytes(new byte[0], data, 24 + 2 + accLen + startIndex, typeBytesLen - 1 - 24 - 1 - accLen));

        result.put(DataType.DataKey.time, time);
        result.put(DataType.DataKey.leadOn, leadOn);
        result.put(DataType.DataKey.activity, activity);
        result.put(DataType.DataKey.rri, rri);
        result.put(DataType.DataKey.hr, hr);
        result.put(DataType.DataKey.rwl, rwl);
        result.put(DataType.DataKey.acc, acc);
        result.put(DataType.DataKey.ecg, ecg);
        result.put(DataType.DataKey.battery, battery);
        result.put(MetaType.fwError, fwError);
        result.put(DataType.DataKey.multiple, multiple);
        result.put(DataType.DataKey.timezone, timezone);
        if ("0x51".equals(protocol.getProtocolVersion())
                || "0x52".equals(protocol.getProtocolVersion())
                || "0x53".equals(protocol.getProtocolVersion())
        ) {
            // For these protocol versions, fwError is replaced by whether the whole of byte 8
            // equals 1, in every firmware branch; below 3.0.0 that byte is the first rri byte.
            boolean uRecError = (data[startIndex + 8] & 0xff) == 1;
            result.put(MetaType.fwError, uRecError);
        }
        result.put(DataType.DataKey.accFrequency, finalAccFrequency);
    }
}
