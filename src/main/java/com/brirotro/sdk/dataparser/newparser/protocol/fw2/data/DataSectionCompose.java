/*
 * Splits one composite frame into its length-prefixed sections. It keeps the decoded ECG section,
 * the acc sections ordered by block number, one acc offset section and one temperature and steps
 * section. getResult merges them into a single map and attaches the offsets to the acc samples.
 * The static helpers keep per-device bytes and a time in the default key-value store, under keys
 * built from the device id.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2.data;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.open.VivaLINKMMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.brirotro.sdk.common.utils.ArrayUtils;

public class DataSectionCompose extends DataSection {
    public DataSection_0x6c ecg;
    public List<DataSectionAcc> accList;
    public DataSectionAccOffset accOffset;
    public DataSection_0x70 temperatureAndSteps;

    public DataSectionCompose(int length, byte[] data) {
        super(length, data);
    }

    /**
     * Reads the stored bytes for the device, appends typeBytes, and writes the joined array back
     * under the same key.
     */
    public static void addUnitComposeBytes(Device device, byte[] typeBytes) {
        VivaLINKMMKV.defaultMMKV().encode(
                getTypeBytesKey(device),
                ArrayUtils.append(getUnitComposeBytes(device), typeBytes));
    }

    public static String getTypeBytesKey(Device device) {
        return device.getId() + "_compose_bytes";
    }

    public static String getTypeTimeKey(Device device) {
        return device.getId() + "_compose_time";
    }

    public static byte[] getUnitComposeBytes(Device device) {
        return VivaLINKMMKV.defaultMMKV().decodeBytes(getTypeBytesKey(device), null);
    }

    public static void putCurrentTime(Device device, long currentTime) {
        VivaLINKMMKV.defaultMMKV().putLong(getTypeTimeKey(device), currentTime);
    }

    /**
     * Removes only the bytes entry; the time written by putCurrentTime stays.
     */
    public static void removeUnitComposeBytes(Device device) {
        VivaLINKMMKV.defaultMMKV().remove(getTypeBytesKey(device));
    }

    public void addAcc(DataSectionAcc acc) {
        // parse() runs from the super constructor, so the list is created lazily
        if (accList == null) {
            accList = new ArrayList<>();
        }
        accList.add(acc);
        // Re-sorting after each add keeps accList ascending by block number, which sets the order
        // in which getResult joins the samples. The subtraction cannot overflow because block
        // numbers are 0–255.
        Collections.sort(accList, new Comparator<DataSectionAcc>() {
            @Override
            public int compare(DataSectionAcc o1, DataSectionAcc o2) {
                return o1.blockNum - o2.blockNum;
            }
        });
    }

    @Override
    public Map<String, Object> getResult() {
        // ECG entries go in first, so the acc entry they carry is later replaced by the merged acc
        // array.
        Map<String, Object> map = new HashMap<>();
        if (ecg != null && ecg.result != null)
            map.putAll(ecg.result);
        Motion[] accResult = new Motion[0];

        // Example: blocks 1 and 2 with 10 samples each give a 20-sample array, with block 1 first.
        for (int i = 0; accList != null && i < accList.size(); i++) {
            DataSectionAcc accSection = accList.get(i);
            accResult = ArrayUtils.append(accResult, accSection.acc);
        }
        if (accOffset != null && accOffset.offset != null) {
            // A size mismatch is only logged. Offsets are applied to the first min(acc, offset)
            // samples, and the remaining samples are left unchanged.
            if (accResult.length != accOffset.offset.length) {
                LogUtils.e("length not match, time = " + map.get(DataType.DataKey.time) + ", accOffset.length = " + accOffset.offset.length + ", acc.length = " + accResult.length);
            }
            int[] offsetResult = accOffset.offset;
            int count = Math.min(accResult.length, offsetResult.length);
            for (int i = 0; i < count; i++) {
                accResult[i].setOffset(offsetResult[i]);
            }
            // The whole offset section object is stored here, not just its int array.
            map.put(DataType.DataKey.accOffset, accOffset);
        }
        // The acc key is always present, as an empty array when no acc section arrived.
        map.put(DataType.DataKey.acc, accResult);
        // Temperature and steps entries go in last, so they replace any same key set earlier.
        if (temperatureAndSteps != null)
            map.putAll(temperatureAndSteps.getResult());
        return map;
    }

    @Override
    public boolean parse(int length, byte[] data) {
        // Fewer than three bytes cannot hold a length pair and a type byte, so this throws rather
        // than returning false.
        if (data.length < 3) {
            throw new RuntimeException("too short bytes, length = " + data.length);
        }
        // each section: 2 length bytes, followed by the section bytes (type byte included)
        int index = 0;
        int sectionLength = ByteUtils.byte2UnsignedInt(data[0], data[1]);
        // Each pass treats index as the start of a two-byte length, and the section runs from
        // sectionStart up to index exclusive. Example: a length of 10 read at 0 covers bytes 2–11,
        // and the next length is read at 12. A zero length ends the loop. A section that runs past
        // the end is dropped along with everything after it.
        while (sectionLength > 0) {
            int sectionStart = index + 2;
            index = sectionStart + sectionLength;
            if (index > data.length) {
                break;
            }
            byte sectionType = data[sectionStart];
            byte[] sectionData = Arrays.copyOfRange(data, sectionStart, index);

            // Unlisted types are skipped. For ECG, temperature and offset sections the last one
            // seen is kept, while acc sections accumulate.
            switch (ByteUtils.byte2UnsignedInt(sectionType)) {
                case 0x6B:
                case 0x6C:
                    this.ecg = new DataSection_0x6c(sectionLength, sectionData);
                    break;
                case 0x70:
                    this.temperatureAndSteps = new DataSection_0x70(sectionLength, sectionData);
                    break;
                case 0x47:
                    // In a 0x47 section byte 5 is the block number, and block 6 holds offsets
                    // rather than samples.
                    if (sectionData.length > 5 && (sectionData[5] & 0xff) == 6) {
                        this.accOffset = new DataSectionAccOffset(sectionLength, sectionData);
                    } else {
                        addAcc(new DataSectionAcc(sectionLength, sectionData));
                    }
                    break;
                case 0x0A:
                case 0x19:
                case 0x32:
                case 0x7D:
                    addAcc(new DataSection_0x7d(sectionLength, sectionData));
                    break;
                case 0x49:
                    this.accOffset = new DataSectionAccOffset(sectionLength, sectionData);
                    break;
            }
            // The loop stops when fewer than two bytes remain for the next length.
            if (index + 1 >= data.length) {
                break;
            }
            sectionLength = ByteUtils.byte2UnsignedInt(data[index], data[index + 1]);
        }
        return true;
    }

    public void setAccOffset(DataSectionAccOffset accOffset) {
        this.accOffset = accOffset;
    }

    public void setEcg(DataSection_0x6c ecg) {
        this.ecg = ecg;
    }

    /**
     * Maps an acc section type to a rate. 0x47 gives 250; 125, 50, 25 and 10 map to themselves;
     * any other type gives 5.
     */
    public static int getAccFrequency(byte type) {
        switch (ByteUtils.byte2UnsignedInt(type)) {
            case 0x47:
                return 250;
            case 125:
                return 125;
            case 50:
                return 50;
            case 25:
                return 25;
            case 10:
                return 10;
            default:
                return 5;
        }
    }
}
