/*
 * Splits one frame into length-prefixed blocks and decodes each block by its type byte into
 * acceleration, offset, ECG or temperature-and-steps parts, then merges them into a single map.
 * parse fills the fields and getResult reads them, so getResult returns an empty map until parse
 * has run. Acceleration blocks accumulate and stay sorted by block number. Only the last offset,
 * ECG and temperature-and-steps block seen is kept. In the merged map, acceleration entries
 * overwrite the ECG unit's keys of the same name, and temperature-and-steps entries overwrite
 * both.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2;

import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.ListUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.metaparser.TemperatureAndSteps;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsDataParser;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.LogCommon;

import com.brirotro.sdk.common.utils.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class UnitCompose implements Serializable {
    public static final String TAG = "UnitCompose";

    public UnitEcg ecg;
    public ArrayList<UnitAcc> accList = new ArrayList<>();
    public UnitAccOffset accOffset;
    public TemperatureAndSteps temperatureAndSteps;
    /**
     * Being transient, protocol is not restored when an instance is deserialized.
     */
    transient AbsProtocol protocol;
    /**
     * Looked up once from the device registry at construction, then copied into every result that
     * has acceleration data.
     */
    int finalAccFrequency;

    public UnitCompose(AbsProtocol protocol) {
        this.protocol = protocol;
        finalAccFrequency = DeviceInfoUtils.getAccSamplingFrequency(DeviceHub.getInstance()
                .getDeviceMaster(protocol.getDevice()).getDevice());
    }

    public void addAcc(UnitAcc unitAcc) {
        accList.add(unitAcc);
        // Re-sorted on every add, so accList is always in ascending blockNum order, whatever order
        // the blocks arrived in.
        Collections.sort(accList, new Comparator<UnitAcc>() {
            @Override
            public int compare(UnitAcc unitAcc, UnitAcc t1) {
                return unitAcc.blockNum - t1.blockNum;
            }
        });
    }

    public Map<String, Object> getResult() {
        Map<String, Object> composeResult = new HashMap<>();
        // ECG keys go in first, so the acc and accFrequency entries written below replace the ECG
        // unit's own values whenever accList is non-empty.
        if (ecg != null && ecg.result != null) {
            composeResult.putAll(ecg.result);
        }
        if (!ListUtils.isEmpty(accList)) {
            Motion[] motions = new Motion[0];
            for (int i = 0; i < accList.size(); i++) {
                UnitAcc unitAcc = accList.get(i);
                // Motions are joined in blockNum order, so offset i lines up with the i-th motion
                // across all blocks.
                motions = ArrayUtils.concat(motions, unitAcc.acc);
            }
            if (accOffset != null && accOffset.offset != null) {
                // A mismatch is only logged; the time shown comes from the ECG result and is null
                // when no ECG block was parsed.
                if (motions.length != accOffset.offset.length) {
                    LogUtils.w("length not match, time = " + composeResult.get(DataType.DataKey.time) + ", accOffset.length = " + accOffset.offset.length + ", acc.length = " + motions.length);
                }
                int[] offsets = accOffset.offset;
                // Only the shorter length is paired: with 30 motions and 25 offsets, motions 25 to
                // 29 keep their own offsets.
                int count = Math.min(motions.length, offsets.length);
                for (int i = 0; i < count; i++) {
                    motions[i].setOffset(offsets[i]);
                }
                // The whole UnitAccOffset object is stored here, whereas UnitAccOffset.result
                // holds the bare int array under the same key.
                composeResult.put(DataType.DataKey.accOffset, accOffset);
            }
            composeResult.put(DataType.DataKey.acc, motions);
            composeResult.put(DataType.DataKey.accFrequency, finalAccFrequency);
        }
        if (temperatureAndSteps != null) {
            composeResult.putAll(temperatureAndSteps.getResult());
        }
        return composeResult;
    }

    public void parse(byte[] data) {
        int len;
        int i;
        // At least two length bytes plus one type byte are needed before any block can be read.
        if (data.length < 3) {
            throw new RuntimeException("too short lenTypeBytes, length = " + data.length);
        }
        // The first two bytes give the length of the first block; a length of zero ends the loop
        // at once.
        len = ByteUtils.byte2UnsignedInt(data[0], data[1]);
        i = 0;
        // each block: 2 length bytes followed by len bytes (type byte first)
        while (len > 0) {
            i = i + 2;
            int indexStart = i;
            int indexEnd;
            // Example: a length of 10 read at index 0 makes the block span indices 2 to 11, and
            // the next length is read from indices 12 and 13.
            indexEnd = i + len;
            // A truncated last block is dropped silently rather than read past the end of data.
            if (indexEnd > data.length) break;
            byte type = data[i];
            byte[] subBytes = Arrays.copyOfRange(data, indexStart, indexEnd);
            // subBytes starts at the type byte, so each block parser sees the type at index 0.
            switch (type & 0xFF) {
                case 0x0A:
                case 0x19:
                case 0x32:
                case 0x7D:
                    addAcc(parseAccBlock(type, len, subBytes, 0));
                    break;

                case 0x47:
                    // Index 5 is the byte UnitAccOffset reads as blockNum. A 0x47 block whose byte
                    // there is 0x06 is treated as offsets, and any other 0x47 block as
                    // acceleration. This needs at least six bytes in the block.
                    if ((subBytes[5] & 0xFF) == 0x06) {
                        setAccOffset(parseOffsetBlock(len, subBytes, 0));
                    } else {
                        addAcc(parseAccBlock(type, len, subBytes, 0));
                    }
                    break;

                case 0x49:
                    setAccOffset(parseOffsetBlock(len, subBytes, 0));
                    break;

                case 0x6B:
                case 0x6C:
                    setEcg(parseEcgBlock(len, subBytes, 0));
                    break;

                case 0x70:
                    // The block must be exactly the type byte plus the 9 bytes passed to
                    // parseType; any other length is logged and skipped.
                    if (len != 10) {
                        LogUtils.d(TAG, LogCommon.getPrefix(protocol.getDevice()) + ", error 0x70 len = " + len);
                        break;
                    }
                    temperatureAndSteps = (TemperatureAndSteps) protocol.parseType(MetaType.temperatureAndSteps, AbsDataParser.contactBytes(new byte[0], subBytes, 1, 9));
                    break;

                // Unknown types are skipped, but their length still advances i, so later blocks
                // remain aligned.
                default:
                    break;
            }
            i = i + len;
            // Stops when fewer than two bytes remain for another length prefix; with a 10-byte
            // first block, a 12- or 13-byte frame ends here.
            if (i + 1 >= data.length) break;
            len = ByteUtils.byte2UnsignedInt(data[i], data[i + 1]);
        }
    }

    public UnitAcc parseAccBlock(byte type, int typeBytesLen, byte[] data, int startIndex) {
        UnitAcc unitAcc = new UnitAcc(protocol, type);
        unitAcc.parse(typeBytesLen, data, startIndex);
        return unitAcc;
    }

    public UnitEcg parseEcgBlock(int typeBytesLen, byte[] data, int startIndex) {
        UnitEcg unitEcg = new UnitEcg(protocol);
        unitEcg.parse(typeBytesLen, data, startIndex);
        return unitEcg;
    }

    public UnitAccOffset parseOffsetBlock(int typeBytesLen, byte[] data, int startIndex) {
        UnitAccOffset unitAccOffset = new UnitAccOffset();
        unitAccOffset.parse(typeBytesLen, data, startIndex);
        return unitAccOffset;
    }

    public void setAccOffset(UnitAccOffset accOffset) {
        this.accOffset = accOffset;
    }

    public void setEcg(UnitEcg ecg) {
        this.ecg = ecg;
    }

}
