/*
 * Accumulates raw byte fragments per metadata key and turns them into typed values through a
 * MetaParserManager whose key-to-parser registry is filled when the object is built. Callers
 * append slices with contactBytes as frames arrive, and parse then walks the collected map, asking
 * the manager to decode each key and adding a combined timestamp built from the seconds and millis
 * entries. initParserManager runs from the constructor, so a subclass override executes before
 * that subclass's own field initializers have run.
 */
package com.brirotro.sdk.dataparser.newparser.protocol;

import com.brirotro.sdk.dataparser.newparser.metaparser.ACCParser_2Bytes;
import com.brirotro.sdk.dataparser.newparser.metaparser.ActivityParser;
import com.brirotro.sdk.dataparser.newparser.metaparser.BatteryParser;
import com.brirotro.sdk.dataparser.newparser.metaparser.CRC16_FW_Parser;
import com.brirotro.sdk.dataparser.newparser.metaparser.CRC16_SDK_Calculator;
import com.brirotro.sdk.dataparser.newparser.metaparser.ECGParser;
import com.brirotro.sdk.dataparser.newparser.metaparser.HRParser;
import com.brirotro.sdk.dataparser.newparser.metaparser.LeadParser;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaParserManager;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.metaparser.MillisParser;
import com.brirotro.sdk.dataparser.newparser.metaparser.RRIParser;
import com.brirotro.sdk.dataparser.newparser.metaparser.RWLParser;
import com.brirotro.sdk.dataparser.newparser.metaparser.SecondsParser;
import com.brirotro.sdk.dataparser.newparser.metaparser.TemperatureAndStepsParser;
import com.brirotro.sdk.dataparser.newparser.metaparser.TemperatureParser;
import com.brirotro.sdk.model.common.DataType;

import com.brirotro.sdk.common.utils.ArrayUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AbsDataParser {

    protected MetaParserManager mParserManager;
    /**
     * Raw bytes per key, grown by contactBytes and emptied by clear; AbsProtocol decodes this map
     * when a packet ends.
     */
    protected Map<String, byte[]> mMetaDataMap = new HashMap<>();

    public AbsDataParser() {
        mParserManager = new MetaParserManager();
        initParserManager(mParserManager);
    }


    protected void clear() {
        mMetaDataMap.clear();
    }

    /**
     * Appends len bytes starting at offset to whatever is stored under key, creating the entry on
     * first use; for example, 3 stored bytes plus a 2-byte slice leave a 5-byte array.
     */
    public void contactBytes(String key, byte[] metaDataArr, int offset, int len) {
        byte[] oldArr = mMetaDataMap.get(key);
        byte[] newArr = contactBytes(oldArr, metaDataArr, offset, len);
        mMetaDataMap.put(key, newArr);
    }

    /**
     * Copies the slice into a fresh array of exactly len bytes before concatenating, so the result
     * holds the old bytes first and then the slice; a null oldArr counts as empty, and offset plus
     * len past the end of metaDataArr makes arraycopy throw.
     */
    public static byte[] contactBytes(byte[] oldArr, byte[] metaDataArr, int offset, int len) {
        byte[] result;
        if (oldArr == null) {
            oldArr = new byte[0];
        }
        result = new byte[len];
        System.arraycopy(metaDataArr, offset, result, 0, len);
        result = ArrayUtils.concat(oldArr, result);
        return result;
    }

    protected byte[] getBytes(String key) {
        return mMetaDataMap.get(key);
    }

    /**
     * Returns null for a key that was never collected.
     */
    public byte[] getDataBytes(String key) {
        return mMetaDataMap.get(key);
    }

    /**
     * Registers one parser per key; acc and accMinor each get their own ACCParser_2Bytes instance,
     * and an overriding subclass can add or replace entries.
     */
    protected void initParserManager(MetaParserManager parserManager) {
        parserManager.putParser(MetaType.millis, new MillisParser());
        parserManager.putParser(MetaType.seconds, new SecondsParser());
        parserManager.putParser(DataType.DataKey.leadOn, new LeadParser());
        parserManager.putParser(DataType.DataKey.activity, new ActivityParser());
        parserManager.putParser(DataType.DataKey.hr, new HRParser());
        parserManager.putParser(DataType.DataKey.battery, new BatteryParser());
        parserManager.putParser(DataType.DataKey.rri, new RRIParser());
        parserManager.putParser(DataType.DataKey.rwl, new RWLParser());
        parserManager.putParser(DataType.DataKey.acc, new ACCParser_2Bytes());
        parserManager.putParser(DataType.DataKey.accMinor, new ACCParser_2Bytes());
        parserManager.putParser(DataType.DataKey.ecg, new ECGParser());
        parserManager.putParser(DataType.DataKey.temperature, new TemperatureParser());
        parserManager.putParser(MetaType.temperatureAndSteps, new TemperatureAndStepsParser());
        parserManager.putParser(MetaType.crc16_fw, new CRC16_FW_Parser());
        parserManager.putParser(MetaType.crc16_bytes, new CRC16_SDK_Calculator());
    }

    /**
     * Decodes every non-null key with the manager and stores the result under the same key, after
     * first storing the computed time, so an entry under the time key itself would replace that
     * computed value.
     */
    protected Map<String, Object> parse(boolean result, Map<String, byte[]> dataMap) {
        Map<String, Object> meta = new HashMap<>();

        meta.put(DataType.DataKey.time, parseTime(dataMap));
        Iterator<Map.Entry<String, byte[]>> iterator = dataMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, byte[]> entry = iterator.next();
            String key = entry.getKey();

            byte[] value = entry.getValue();
            if (key != null) {
                meta.put(key, mParserManager.parse(key, value));
            }

        }

        return meta;
    }

    /**
     * Long.MIN_VALUE marks "no time"; seconds are scaled to milliseconds and millis added on top.
     * Example: seconds 1000 and millis 250 give 1000250, while missing seconds bytes leave
     * Long.MIN_VALUE, which AbsProtocol.isFlash logs as a time error.
     */
    protected Long parseTime(Map<String, byte[]> dataMap) {
        Long time = Long.MIN_VALUE;
        byte[] secondsBytes = dataMap.get(MetaType.seconds);
        if (secondsBytes != null) {
            Object timeObj = mParserManager.parse(MetaType.seconds, secondsBytes);
            if (timeObj instanceof Long) {
                time = ((Long) timeObj) * 1000;
            }
        }

        byte[] millisBytes = dataMap.get(MetaType.millis);
        // Requiring a positive time keeps millis from being added to the MIN_VALUE marker or to a
        // zero seconds value.
        if (millisBytes != null && time > 0) {
            Object millisObj = mParserManager.parse(MetaType.millis, millisBytes);
            if (millisObj instanceof Integer) {
                time += (Integer) millisObj;
            }
        }

        return time;
    }

    /**
     * The result type is inferred from the caller's target, so a parser returning another type
     * fails with ClassCastException at the caller's assignment.
     */
    public <T> T parseType(String key, byte[] data) {
        return mParserManager.parse(key, data);
    }


    /**
     * Replaces the stored bytes, unlike contactBytes, which appends.
     */
    protected void putBytes(String key, byte[] value) {
        mMetaDataMap.put(key, value);
    }
}
