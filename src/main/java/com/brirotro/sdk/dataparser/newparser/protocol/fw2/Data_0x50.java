/*
 * Walks the same length-prefixed unit layout as Data_0x48 but emits only composite records into
 * dataList. A 0x6B unit becomes a pending UnitCompose, emitted once a following 0x70 unit supplies
 * temperature and steps. A 0x6C unit instead opens a multi-unit group whose bytes and timestamp
 * are kept in the VivaLINKMMKV default store under per-device keys. 0x70 units with nothing
 * pending and acceleration units with a matching timestamp extend that group. The group is decoded
 * and emitted when the block index reaches the last one for its type.
 */
package com.brirotro.sdk.dataparser.newparser.protocol.fw2;

import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.newparser.metaparser.MetaType;
import com.brirotro.sdk.dataparser.newparser.metaparser.TemperatureAndSteps;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsDataParser;
import com.brirotro.sdk.dataparser.newparser.protocol.AbsProtocol;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.utils.TimeUtils;

import com.brirotro.sdk.common.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data_0x50 extends AbsDataFw2 {
    private static final String TAG = "Data_0x50";
    /**
     * Holds the composites completed in this parse, in the order they close.
     */
    public ArrayList<UnitCompose> dataList;
    public byte reserve;

    public Data_0x50(Device device, AbsProtocol protocol) {
        super(device, protocol);
    }

    @Override
    protected int getTotalDataLen(int noThisName, int headerLen, int contentLen) {
        // The total counts noThisName plus the content length only; headerLen is left out, and
        // parse bounds its loop with it.
        return noThisName + contentLen;
    }

    @Override
    public void initData(int noThisName, int headerLen, int contentLen) {
        super.initData(noThisName, headerLen, contentLen);
        dataList = new ArrayList<>();
    }

    @Override
    public void parse(AbsProtocol protocol) {
        // The reserve byte, two length bytes and a type byte are the minimum; shorter input
        // throws.
        if (dataBytes.length < 4) {
            throw new RuntimeException("too short bytes, length = " + dataBytes.length);
        }
        reserve = dataBytes[0];
        int unitLen = ByteUtils.byte2UnsignedInt(dataBytes[1], dataBytes[2]);
        int totalLen = totalDataLen - 2;
        int pos = 1;
        // The pending standalone composite is local to this call, so one left without a following
        // 0x70 is dropped when parse returns.
        UnitCompose currUnitCompose = null;
        while (pos + 1 + unitLen < totalLen && unitLen > 0) {
            int score = dataBytes[pos + 2] & 0xFF;
            // unitLen 不包含 unitLen 自身占用的 2 个字节
            int unitCompleteLen = 2 + unitLen;
            // unitBuff keeps the two-byte prefix, so the type byte is at index 2 and the block
            // index at index 7.
            byte[] unitBuff = Arrays.copyOfRange(dataBytes, pos, pos + unitCompleteLen);
            if (score == 0x6B) {
                if (unitBuff.length >= 2 + 25) {
                    // The whole unitBuff, prefix included, is parsed into a composite, replacing
                    // any earlier pending one.
                    currUnitCompose = new UnitCompose(protocol);
                    currUnitCompose.parse(unitBuff);
                }
            } else if (score == 0x6C) {
                if (unitBuff.length >= 2 + 25) {
                    removeUnitComposeBytes(mDevice);
                    // The time comes from the four bytes after the type byte, the same field that
                    // acceleration units are compared on.
                    long time = getTimeFromTypeBytes(unitBuff, 2);
                    VivaLINKMMKV.defaultMMKV().putLong(getTypeTimeKey(mDevice), time);
                    addUnitComposeBytes(mDevice, unitBuff);
                    // Clearing the pending composite keeps a later 0x70 from attaching to it; that
                    // 0x70 joins the stored group instead.
                    currUnitCompose = null;
                }
            } else if (score == 0x70) {
                if (unitBuff.length >= 2 + 10) {
                    if (currUnitCompose == null) {
                        addUnitComposeBytes(mDevice, unitBuff);
                    } else {
                        // Nine bytes from unitBuff[3], just after the type byte, are decoded as
                        // temperature and steps, and only then is the composite emitted.
                        TemperatureAndSteps temperatureAndSteps = (TemperatureAndSteps) protocol.parseType(MetaType.temperatureAndSteps, AbsDataParser.contactBytes(new byte[0], unitBuff, 3, 9));
                        currUnitCompose.temperatureAndSteps = temperatureAndSteps;
                        dataList.add(currUnitCompose);
                        currUnitCompose = null;
                    }
                }
            } else if (score == 0x0A || score == 0x19 || score == 0x32 || score == 0x7D || score == 0x47) {
                if (unitBuff.length >= 2 + 6) {
                    long currSeconds = VivaLINKMMKV.defaultMMKV().getLong(getTypeTimeKey(mDevice), -1L);
                    int currByteIndex = unitBuff[7] & 0xFF;
                    long time = getTimeFromTypeBytes(unitBuff, 2);
                    // With nothing stored or no time, the unit is skipped, since an acceleration
                    // unit needs a preceding ECG unit to attach to.
                    if (getUnitComposeBytes(mDevice) == null || currSeconds == -1L) {
                        // 毫无疑问，后续acc 应该先有 ecg 才行
                    } else {
                        if (time == currSeconds) {
                            addUnitComposeBytes(mDevice, unitBuff);
                            // 0x47 closes at index 6, which means seven blocks. Other types close
                            // at ceil(frequency / 45) - 1; for example, 0x32 gives 50/45 = 1 plus
                            // 1 for the remainder, minus 1, which is 1.
                            int maxByteIndex = (score == 0x47 ? 7 : getAccFrequency(score) / 45 + (getAccFrequency(score) % 45 == 0 ? 0 : 1)) - 1;
                            if (currByteIndex == maxByteIndex) {
                                UnitCompose unitCompose = new UnitCompose(protocol);
                                unitCompose.parse(getUnitComposeBytes(mDevice));
                                removeUnitComposeBytes(mDevice);
                                dataList.add(unitCompose);
                            }
                        } else {
                            // A mismatched time drops the stored time and bytes, so following
                            // acceleration units are skipped until the next 0x6C.
                            LogUtils.w(TAG, String.format("type: %s, acc seconds %s not match pre header seconds %s", Byte.valueOf((byte) score), time, currSeconds));
                            VivaLINKMMKV.defaultMMKV().remove(getTypeTimeKey(mDevice));
                            removeUnitComposeBytes(mDevice);
                        }

                    }
                }
            }
            // Advances to the next prefix, breaking when its two bytes would reach the bound.
            pos = pos + 2 + unitLen;
            if (pos + 1 >= totalLen) {
                break;
            }
            unitLen = ByteUtils.byte2UnsignedInt(new byte[]{dataBytes[pos], dataBytes[pos + 1]});
        }
    }

    /**
     * Reads the four bytes that follow the type byte at index i.
     */
    private long getTimeFromTypeBytes(byte[] bytes, int i) {
        return TimeUtils.bytes2Time(bytes[i + 1], bytes[i + 2], bytes[i + 3], bytes[i + 4]);
    }

    /**
     * Maps a type byte to its sample rate, with 5 for any other value.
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
     * These key strings match Data_0x48's, so both parsers read and write the same stored group
     * for a device.
     */
    private String getTypeTimeKey(Device device) {
        return device.getId() + "_compose_time";
    }

    private String getTypeBytesKey(Device device) {
        return device.getId() + "_compose_bytes";
    }

    /**
     * Each append rewrites the whole stored array with the new unit added at the end.
     */
    private void addUnitComposeBytes(Device device, byte[] bytes) {
        byte[] oldBytes = getUnitComposeBytes(device);
        byte[] newBytes = ArrayUtils.append(oldBytes, bytes);
        VivaLINKMMKV.defaultMMKV().encode(getTypeBytesKey(device), newBytes);
    }

    private byte[] getUnitComposeBytes(Device device) {
        return VivaLINKMMKV.defaultMMKV().decodeBytes(getTypeBytesKey(device), null);
    }

    private void removeUnitComposeBytes(Device device) {
        VivaLINKMMKV.defaultMMKV().remove(getTypeBytesKey(device));
    }

    /**
     * The crc flag is put into each composite's own result map before conversion, and the list is
     * returned under "data".
     */
    @Override
    public Map<String, Object> getResult(boolean crc) {
        Map<String, Object> res = new HashMap<>();
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            UnitCompose unitCompose = dataList.get(i);
            Map<String, Object> data = unitCompose.getResult();
            data.put(DataType.DataKey.crc, crc);
            list.add(protocol.convertToSampleData(mDevice, data));
        }
        res.put("data", list);
        return res;
    }

    /**
     * Each helper builds a unit on this parser's protocol and parses it from offset.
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
