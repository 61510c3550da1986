/*
 * Splits one packet body into length-prefixed units and routes each by its type byte. Standalone
 * ECG units go to ecgList, while a 0x6C ECG unit opens a composite group that later acceleration
 * units with the same timestamp extend. The group's bytes and timestamp are kept in the
 * VivaLINKMMKV default store under keys built from the device id, so a group can span several
 * parse calls. Data_0x50 builds the same key strings, so both parsers share that group. A group is
 * decoded into a UnitCompose and added to bpList when its last block index arrives, and getResult
 * turns both lists into sample maps tagged with the crc flag.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.open.VivaLINKMMKV;

import com.brirotro.sdk.common.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data_0x48 extends AbsDataFw2 {
    private static final String TAG = "Data_0x48";
    /**
     * Holds the 0x6B units in packet order; initData replaces it with an empty list.
     */
    public ArrayList<UnitEcg> ecgList;
    /**
     * Holds the composite groups completed during this parse; a group begun in an earlier packet
     * can complete here.
     */
    public ArrayList<UnitCompose> bpList;
    /**
     * Holds the first body byte as read; unit parsing starts right after it.
     */
    public byte reserve;
    private final Device mDevice;

    public Data_0x48(Device device, AbsProtocol protocol) {
        super(device, protocol);
        mDevice = device;
    }

    /**
     * The total counts noThisName plus the content length only; headerLen is left out, and parse
     * derives its loop bound from this value.
     */
    @Override
    protected int getTotalDataLen(int noThisName, int headerLen, int contentLen) {
        return noThisName + contentLen;
    }

    @Override
    public void initData(int noThisName, int headerLen, int contentLen) {
        // Fresh lists on each init keep units from a previous packet out of getResult.
        super.initData(noThisName, headerLen, contentLen);
        ecgList = new ArrayList<>();
        bpList = new ArrayList<>();
    }

    @Override
    public void parse(AbsProtocol protocol) {
        // A body needs the reserve byte, a two-byte length and a type byte; anything shorter
        // aborts with a RuntimeException.
        if (dataBytes.length < 4) {
            throw new RuntimeException("too short bytes, length = " + dataBytes.length);
        }
        reserve = dataBytes[0];
        // The first unit's length follows the reserve byte; every unit length counts only the
        // bytes after its own two-byte prefix.
        int unitLen = ByteUtils.byte2UnsignedInt(dataBytes[1], dataBytes[2]);
        int totalLen = totalDataLen - 2;
        // pos always points at a unit's two-byte length prefix, so its type byte is at pos + 2.
        int pos = 1;
        // A zero length ends the loop, since it would never advance pos.
        while (pos + 1 + unitLen < totalLen && unitLen > 0) {
            int score = dataBytes[pos + 2] & 0xFF;
            // unitLen 不包含 unitLen 自身占用的 2 个字节
            int unitCompleteLen = 2 + unitLen;
            // unitBuff keeps the prefix, so unit parsers get offset 2, the type byte; then come
            // four seconds bytes and the block index at unitBuff[7].
            byte[] unitBuff = Arrays.copyOfRange(dataBytes, pos, pos + unitCompleteLen);
            // A 0x6B unit is a standalone ECG unit and must carry at least 25 bytes after its
            // prefix.
            if (score == 0x6B) {
                if (unitBuff.length >= 2 + 25) {
                    UnitEcg unitEcg = new UnitEcg(protocol);
                    unitEcg.parse(unitLen, unitBuff, 2);
                    ecgList.add(unitEcg);
                }
            } else if (score == 0x6C) {
                if (unitBuff.length >= 2 + 25) {
                    // Clearing first makes each 0x6C start a new group, dropping any unfinished
                    // one for this device.
                    removeUnitComposeBytes(mDevice);
                    UnitEcg unitEcg = parseEcgBlock(unitLen, unitBuff, 2);
                    // These ECG seconds become the reference that every following acceleration
                    // unit must match.
                    VivaLINKMMKV.defaultMMKV().putLong(getTypeTimeKey(mDevice), unitEcg.seconds);
                    addUnitComposeBytes(mDevice, unitBuff);
                }
            } else if (score == 0x47) {
                if (unitBuff.length >= 2 + 6) {
                    // A value of -1 means no time is stored; both the time and the bytes must
                    // exist, or the unit is skipped.
                    long currSeconds = VivaLINKMMKV.defaultMMKV().getLong(getTypeTimeKey(mDevice), -1L);
                    if (getUnitComposeBytes(mDevice) != null && currSeconds != -1L) {
                        // 0x47 maps to 250 in UnitAcc's table, giving 250/45 = 5 plus 1 for the
                        // remainder, so 6 acceleration blocks (indices 0 to 5); index 6 is read as
                        // an offset block instead.
                        if ((unitBuff[7] & 0xFF) == 6) {
                            UnitAccOffset tempUnitAccOffset = parseOffsetBlock(unitLen, unitBuff, 2);
                            if (tempUnitAccOffset.seconds == currSeconds) {
                                addUnitComposeBytes(mDevice, unitBuff);
                            } else {
                                // A mismatch here is only logged; the stored group stays open.
                                LogUtils.w(TAG, String.format("type: 0x47, accOffset seconds %s not match pre header seconds %s", tempUnitAccOffset.seconds, currSeconds));
                            }
                        } else {
                            UnitAcc tempUnitAcc = parseAccBlock((byte) score, unitLen, unitBuff, 2);
                            if (tempUnitAcc.seconds == currSeconds) {
                                addUnitComposeBytes(mDevice, unitBuff);
                            } else {
                                LogUtils.w(TAG, String.format("type: 0x47, acc seconds %s not match pre header seconds %s", tempUnitAcc.seconds, currSeconds));
                            }
                        }
                        // Index 6 closes a 0x47 group: the accumulated bytes, starting with the
                        // 0x6C unit, become one UnitCompose, and the stored bytes are cleared
                        // while the stored time remains.
                        if ((unitBuff[7] & 0xFF) == 6) {
                            UnitCompose unitCompose = new UnitCompose(protocol);
                            unitCompose.parse(getUnitComposeBytes(mDevice));
                            removeUnitComposeBytes(mDevice);
                            bpList.add(unitCompose);
                        }
                    }
                }
            } else if (score == 0x0A || score == 0x19 || score == 0x32 || score == 0x7D) {
                if (unitBuff.length >= 2 + 6) {
                    long currSeconds = VivaLINKMMKV.defaultMMKV().getLong(getTypeTimeKey(mDevice), -1L);
                    if (getUnitComposeBytes(mDevice) != null && currSeconds != -1L) {
                        UnitAcc tempUnitAcc = parseAccBlock((byte) score, unitLen, unitBuff, 2);
                        if (tempUnitAcc.seconds == currSeconds) {
                            addUnitComposeBytes(mDevice, unitBuff);
                            // The last block index is ceil(frequency / 45) - 1, since a block
                            // holds at most 45 samples. For 0x7D, 125/45 = 2 plus 1 for the
                            // remainder 35, minus 1, gives 2. For 0x0A (10), the result is 0, so
                            // the first block completes the group.
                            int maxByte = getAccFrequency(score) / 45 + (getAccFrequency(score) % 45 == 0 ? 0 : 1) - 1;
                            if ((unitBuff[7] & 0xFF) == maxByte) {
                                UnitCompose unitCompose = new UnitCompose(protocol);
                                unitCompose.parse(getUnitComposeBytes(mDevice));
                                removeUnitComposeBytes(mDevice);
                                bpList.add(unitCompose);
                            }
                        } else {
                            // Unlike 0x47, a mismatch here discards both the time and the bytes,
                            // so later acceleration units are skipped until the next 0x6C.
                            LogUtils.w(TAG, String.format("type: %s, acc seconds %s not match pre header seconds %s", score, tempUnitAcc.seconds, currSeconds));
                            VivaLINKMMKV.defaultMMKV().remove(getTypeTimeKey(mDevice));
                            removeUnitComposeBytes(mDevice);
                        }
                    }
                }
            }
            // Moves past the prefix and body to the next prefix; the loop breaks when the two
            // prefix bytes would reach the bound.
            pos = pos + 2 + unitLen;
            if (pos + 1 >= totalLen) {
                break;
            }
            unitLen = ByteUtils.byte2UnsignedInt(new byte[]{dataBytes[pos], dataBytes[pos + 1]});
        }
    }

    /**
     * Maps an acceleration type byte to its sample rate, with 5 for any other value; it is the
     * same table as UnitAcc's.
     */
    private int getAccFrequency(int score) {
        int accFrequency;
        switch (score) {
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
                accFrequency = 5;
        }
        return accFrequency;
    }

    /**
     * The key depends only on the device id, so stored state persists across packets and parser
     * instances for that device.
     */
    private String getTypeTimeKey(Device device) {
        return device.getId() + "_compose_time";
    }

    private String getTypeBytesKey(Device device) {
        return device.getId() + "_compose_bytes";
    }

    /**
     * Reads, appends and writes back the whole accumulated array, so each added unit rewrites the
     * stored value.
     */
    private void addUnitComposeBytes(Device device, byte[] bytes) {
        byte[] oldBytes = getUnitComposeBytes(device);
        byte[] newBytes = ArrayUtils.append(oldBytes, bytes);
        VivaLINKMMKV.defaultMMKV().encode(getTypeBytesKey(device), newBytes);
    }

    /**
     * Returns null when nothing is stored, which callers treat as no open group.
     */
    private byte[] getUnitComposeBytes(Device device) {
        return VivaLINKMMKV.defaultMMKV().decodeBytes(getTypeBytesKey(device), null);
    }

    private void removeUnitComposeBytes(Device device) {
        VivaLINKMMKV.defaultMMKV().remove(getTypeBytesKey(device));
    }


    /**
     * ECG entries come first, then composites; the crc flag is put into each unit's own result map
     * before conversion.
     */
    @Override
    public Map<String, Object> getResult(boolean crc) {
        Map<String, Object> res = new HashMap<>();
        List<Object> dataList = new ArrayList<>();
        for (int i = 0; i < ecgList.size(); i++) {
            UnitEcg unitEcg = ecgList.get(i);
            unitEcg.getResult().put(DataType.DataKey.crc, crc);
            dataList.add(protocol.convertToSampleData(mDevice, unitEcg.getResult()));
        }
        for (int i = 0; i < bpList.size(); i++) {
            UnitCompose unitCompose = bpList.get(i);
            unitCompose.getResult().put(DataType.DataKey.crc, crc);
            dataList.add(protocol.convertToSampleData(mDevice, unitCompose.getResult()));
        }
        res.put("data", dataList);
        return res;
    }

    /**
     * Each of these helpers builds a unit bound to this parser's protocol and parses it from
     * offset, the type-byte position in unitBuff.
     */
    public UnitAcc parseAccBlock(byte type, int unitLen, byte[] unitBuff, int offset) {
        UnitAcc unitAcc = new UnitAcc(protocol, type);
        unitAcc.parse(unitLen, unitBuff, offset);
        return unitAcc;
    }

    public UnitEcg parseEcgBlock(int unitLen, byte[] unitBuff, int offset) {
        UnitEcg unitEcg = new UnitEcg(protocol);
        unitEcg.parse(unitLen, unitBuff, offset);
        return unitEcg;
    }

    public UnitAccOffset parseOffsetBlock(int unitLen, byte[] unitBuff, int offset) {
        UnitAccOffset unitAccOffset = new UnitAccOffset();
        unitAccOffset.parse(unitLen, unitBuff, offset);
        return unitAccOffset;
    }
}
