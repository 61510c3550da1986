/*
 * Reassembles an 18-frame record (indices 0 to 17, each frame 20 bytes) into one SampleDataRaw and
 * answers the device with acknowledgements. parseData hands each frame to the inner DataFactory,
 * which decodes it by the index in byte 1 and buffers it until the end frame arrives. It then
 * sorts the buffer, merges the fields, decodes ECG and checks a CRC16. A main-looper Handler runs
 * a per-frame timeout: each 20-byte frame cancels the pending timeout and, before the end frame,
 * arms one for the next index. A record reaches the listener only when its CRC matches.
 */
package com.brirotro.sdk.dataparser.vv330;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brirotro.sdk.DefaultCallback;
import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.CRC16;
import com.brirotro.sdk.common.utils.ListUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.DataParserInterface;
import com.brirotro.sdk.dataparser.ParserDestroyer;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x6b;
import com.brirotro.sdk.dataparser.entries.SampleDataRaw;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
import com.brirotro.sdk.dataparser.utils.DataParserUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.ArrayUtils;
import com.brirotro.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 代表着一个完整的解析过程
 */
public class DataParser_0x6b implements DataParserInterface {
    /**
     * One factory per parser, so the frame buffer and the timeout handler persist across parseData
     * calls.
     */
    private DataFactory sampleDataFactory;

    public DataParser_0x6b() {
        sampleDataFactory = new DataFactory();
    }

    /**
     * 14 位有符号加速度值 (高字节 >= 0x20 为负数)
     */
    private int getAccValue(byte h, byte l) {
        // Reads h as the high byte and l as the low byte of an unsigned 16-bit value.
        int value = ByteUtils.byte2UnsignedInt(h, l);
        int high = ByteUtils.toUnsignedInt(h);
        // A high byte below 0x20 means bit 13 is clear, so the 14-bit value is non-negative and
        // returned unchanged.
        if (high < 32) {
            return value;
        }
        // Otherwise it is taken as 14-bit two's complement, -(0x3FFF - value + 1): h=0x3F, l=0xFF
        // gives 16383 and returns -1; h=0x20, l=0x00 gives 8192 and returns -8192.
        int max = ByteUtils.byte2UnsignedInt(ByteUtils.stringToBytes("3FFF"));
        return (max - value + 1) * (-1);
    }

    @Override
    public void destroy() {
        ParserDestroyer.destroy(this);
    }

    @Override
    public void parseData(Device device, byte[] rawBytes, DeviceDataListener listener) {
        // Null until the end frame completes a record, and also for frames that cannot be parsed.
        SampleDataRaw dataRaw = sampleDataFactory.addPackage(device, rawBytes);
        if (dataRaw != null) {
            // On a CRC match the record goes to the listener and result 0 is acked with subN 255;
            // on a mismatch result 1 is acked and the record is dropped.
            if (dataRaw.success) {
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("data", dataRaw);
                if (listener != null) {
                    listener.onReceiveData(device, dataMap);
                }
                sendAck(device, 0, 255, 3000);
            } else {
                sendAck(device, 1, 255, 3000);
            }

        }
    }

    public class DataFactory implements Handler.Callback {
        /**
         * Frames of the record being received, cleared at each header and after each end frame.
         */
        private ArrayList<DataStructure_0x6b.Package> packages;
        private Handler mHandler;

        public DataFactory() {
            packages = new ArrayList<DataStructure_0x6b.Package>();
            // Bound to the main looper, so timeout callbacks run on the main thread whichever
            // thread calls parseData.
            mHandler = new Handler(Looper.getMainLooper(), this);
        }

        private void collectData(ArrayList<DataStructure_0x6b.Package> packageList, SampleDataRaw dataRaw) {
            // Sorting by subN puts the end frame (17) last, so the CRC and ECG steps there see
            // every earlier frame's bytes, appended in index order.
            Collections.sort(packageList, new Comparator<DataStructure_0x6b.Package>() {
                @Override
                public int compare(DataStructure_0x6b.Package o1, DataStructure_0x6b.Package o2) {
                    return o1.subN - o2.subN;
                }
            });
            // Heart rate is split across frames: the high byte comes from the header and the low
            // byte from body 1. Without a header the high byte stays 0; without body 1, hr is
            // never set.
            byte[] hrBytes = new byte[2];
            byte[] ecgBytes = new byte[0];
            for (DataStructure_0x6b.Package pkg : packageList) {
                dataRaw.addRawBytes(pkg.rawBytes);
                dataRaw.addCRCBytes(pkg.crcBytes);
                if (pkg.type == DataStructure_0x6b.PackageType.HEADER) {
                    DataStructure_0x6b.Header m_header = (DataStructure_0x6b.Header) pkg;
                    // Milliseconds since the epoch value that TimeUtils yields, plus the 0–999
                    // millisecond part.
                    long time = m_header.seconds * 1000L + m_header.millis;
                    dataRaw.putData(DataType.DataKey.time, time);
                    dataRaw.putData(DataType.DataKey.leadOn, m_header.leadOn);
                    dataRaw.putData(DataType.DataKey.activity, m_header.activity);
                    dataRaw.setTime(time);
                    dataRaw.addRRI(m_header.rri);
                    hrBytes[0] = m_header.hrHighByte;
                } else if (pkg.type == DataStructure_0x6b.PackageType.BODY_1) {
                    DataStructure_0x6b.Body_1 m_body_1 = (DataStructure_0x6b.Body_1) pkg;
                    hrBytes[1] = m_body_1.hrLowByte;
                    // Needs the header's high byte already stored, which the sort ensures when
                    // both frames are present.
                    dataRaw.putData(DataType.DataKey.hr, ByteUtils.byte2UnsignedInt(hrBytes));
                    dataRaw.addRWL(m_body_1.rwl);
                    dataRaw.addACC(m_body_1.motions);
                } else if (pkg.type == DataStructure_0x6b.PackageType.BODY_2) {
                    DataStructure_0x6b.Body_2 m_body_2 = (DataStructure_0x6b.Body_2) pkg;
                    dataRaw.addACC(m_body_2.motions);
                } else if (pkg.type == DataStructure_0x6b.PackageType.BODY_3) {
                    DataStructure_0x6b.Body_3 m_body_3 = (DataStructure_0x6b.Body_3) pkg;
                    ecgBytes = ArrayUtils.contact(ecgBytes, m_body_3.ecgBytes);
                } else if (pkg.type == DataStructure_0x6b.PackageType.END) {
                    DataStructure_0x6b.End m_end = (DataStructure_0x6b.End) pkg;
                    ecgBytes = ArrayUtils.contact(ecgBytes, m_end.ecgBytes);
                    dataRaw.crc16 = m_end.crc16;

                    // Two bytes per sample. Frames 3–16 give 14×18=252 bytes and the end frame 4,
                    // so 256 bytes yield 128 samples. Missing frames shorten this, and an odd
                    // trailing byte is dropped.
                    int[] ecg = new int[ecgBytes.length / 2];
                    int temp;
                    for (int evey = 0; evey < ecg.length; evey++) {
                        temp = evey * 2;
                        ecg[evey] = DataParserUtils.getECG(ecgBytes[temp], ecgBytes[temp + 1]);
                    }
                    dataRaw.putData(DataType.DataKey.ecg, ecg);

                    // Covers the concatenated crcBytes: 18 bytes from each of frames 0–16 plus 4
                    // from the end frame, 310 bytes when all 18 frames arrive.
                    int crc16_fw = CRC16.crc16(dataRaw.crcBytes);
                    LogUtils.d("crc16_fw = " + crc16_fw + ", hexString = 0x" + Integer.toHexString(crc16_fw).toUpperCase());
                    dataRaw.success = dataRaw.crc16 == crc16_fw;
                    computeLackFrame(dataRaw, packageList);
                }
            }
        }

        /**
         * Walks indices 0..17 with a cursor into the sorted list; each index not matched by the
         * next entry is recorded as missing. Receiving 0, 1 and 3..17 gives lackFrame [2].
         */
        private void computeLackFrame(SampleDataRaw dataRaw, ArrayList<DataStructure_0x6b.Package> list) {
            dataRaw.lackFrame = new ArrayList<Integer>();
            int lackSize = 18;
            int exists = 0;
            for (int i = 0; i < lackSize; i++) {
                if (exists < list.size() && i == list.get(exists).subN) {
                    exists++;
                } else {
                    dataRaw.lackFrame.add(i);
                }
            }
        }

        /**
         * Copies a slice; throws if offset plus len runs past the source.
         */
        private byte[] getCRCBytes(byte[] source, int offset, int len) {
            byte[] result = new byte[len];
            System.arraycopy(source, offset, result, 0, len);
            return result;
        }

        /**
         * 解析传入的byte 是何种package
         */
        private DataStructure_0x6b.Package parsePackage(Device device, byte[] rawBytes) {
            // Null input and frames not exactly 20 bytes are ignored without touching the pending
            // timeout.
            if (rawBytes != null && rawBytes.length == 20) {
                mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
                // Before the end frame, arms a 500 ms timeout that expects the next index, with
                // retry count 0.
                if (rawBytes[1] < 17) {
                    resendMsg(mHandler, device, rawBytes[1] + 1, 0);
                }
                if (rawBytes[1] == 0) {
                    DataStructure_0x6b.Header result = new DataStructure_0x6b.Header();
                    result.rawBytes = rawBytes;
                    result.crcBytes = getCRCBytes(rawBytes, 2, 18);
                    result.command = rawBytes[0];
                    result.subN = rawBytes[1];
                    // Bytes 2–5 hold seconds; bytes 6–7 are reduced modulo 1000, so 1234 becomes
                    // 234.
                    result.seconds = TimeUtils.bytes2Time(rawBytes[2], rawBytes[3], rawBytes[4], rawBytes[5]);
                    result.millis = ByteUtils.byte2UnsignedInt(rawBytes[6], rawBytes[7]) % 1000;

                    byte temp = rawBytes[8];
                    // Bit 0 of byte 8 is lead-on, bit 1 is activity.
                    result.leadOn = (temp & 0x01) == 0x01;
                    result.activity = (temp & 0x02) == 0x02;
                    result.rri = new int[5];
                    for (int i = 0; i < result.rri.length; i++) {
                        // Five big-endian RRI values from bytes 9–18.
                        result.rri[i] = ((rawBytes[9 + i * 2] & 0xff) << 8) | ((rawBytes[9 + i * 2 + 1] & 0xff));
                    }
                    result.hrHighByte = rawBytes[19];
                    return result;
                } else if (rawBytes[1] == 1) {
                    DataStructure_0x6b.Body_1 result = new DataStructure_0x6b.Body_1();
                    result.rawBytes = rawBytes;
                    result.crcBytes = getCRCBytes(rawBytes, 2, 18);
                    result.command = rawBytes[0];
                    result.subN = rawBytes[1];

                    result.hrLowByte = rawBytes[2];
                    result.rwl = new int[5];
                    for (int i = 0; i < result.rwl.length; i++) {
                        // 0xff marks an empty slot, stored as -1.
                        int value = rawBytes[3 + i] & 0xff;
                        if (value == 0xff) {
                            value = -1;
                        }
                        result.rwl[i] = value;
                    }
                    result.motions = new Motion[2];
                    for (int i = 0; i < result.motions.length; i++) {
                        // Each motion takes 6 bytes with each axis little-endian (low byte first):
                        // the first motion uses bytes 8–13, the second 14–19.
                        int accX = getAccValue(rawBytes[9 + i * 6], rawBytes[8 + i * 6]);
                        int accY = getAccValue(rawBytes[11 + i * 6], rawBytes[10 + i * 6]);
                        int accZ = getAccValue(rawBytes[13 + i * 6], rawBytes[12 + i * 6]);
                        result.motions[i] = new Motion(accX, accY, accZ);
                    }
                    return result;
                } else if (rawBytes[1] == 2) {
                    DataStructure_0x6b.Body_2 result = new DataStructure_0x6b.Body_2();
                    result.rawBytes = rawBytes;
                    result.crcBytes = getCRCBytes(rawBytes, 2, 18);
                    result.command = rawBytes[0];
                    result.subN = rawBytes[1];

                    result.motions = new Motion[3];
                    for (int i = 0; i < result.motions.length; i++) {
                        // Three 6-byte motions fill bytes 2–19.
                        int accX = getAccValue(rawBytes[3 + i * 6], rawBytes[2 + i * 6]);
                        int accY = getAccValue(rawBytes[5 + i * 6], rawBytes[4 + i * 6]);
                        int accZ = getAccValue(rawBytes[7 + i * 6], rawBytes[6 + i * 6]);
                        result.motions[i] = new Motion(accX, accY, accZ);
                    }
                    return result;
                } else if (3 <= rawBytes[1] && rawBytes[1] <= 16) {
                    DataStructure_0x6b.Body_3 result = new DataStructure_0x6b.Body_3();
                    result.rawBytes = rawBytes;
                    result.crcBytes = getCRCBytes(rawBytes, 2, 18);
                    result.command = rawBytes[0];
                    result.subN = rawBytes[1];

                    // All 18 payload bytes are raw ECG, joined across frames 3–16 in collectData.
                    result.ecgBytes = new byte[18];
                    System.arraycopy(rawBytes, 2, result.ecgBytes, 0, result.ecgBytes.length);
                    return result;
                } else if (rawBytes[1] == 17) {
                    DataStructure_0x6b.End result = new DataStructure_0x6b.End();
                    result.rawBytes = rawBytes;
                    // Only bytes 2–5 carry ECG and enter the CRC; bytes 6–7 hold the expected
                    // CRC16, high byte first.
                    result.crcBytes = getCRCBytes(rawBytes, 2, 4);
                    result.command = rawBytes[0];
                    result.subN = rawBytes[1];

                    result.ecgBytes = new byte[4];
                    System.arraycopy(rawBytes, 2, result.ecgBytes, 0, result.ecgBytes.length);
                    result.crc16 = ByteUtils.byte2UnsignedInt(rawBytes[6], rawBytes[7]);
                    return result;
                }
            }
            // Any other index, such as 18 or above, yields null and is not buffered.
            return null;
        }

        /**
         * 添加 package
         *
         * @return 收到 END 时组装好的数据, 否则为 null
         */
        public SampleDataRaw addPackage(Device device, byte[] rawBytes) {
            DataStructure_0x6b.Package p = parsePackage(device, rawBytes);
            if (p == null) {
                return null;
            }
            // A header starts a new record and discards frames left from an unfinished one. Frames
            // arriving without a header are still kept and merged.
            if (p.type == DataStructure_0x6b.PackageType.HEADER) {
                if (!ListUtils.isEmpty(packages)) {
                    packages.clear();
                }
            }
            packages.add(p);
            // The end frame completes the record; the buffer is cleared so the next record starts
            // empty.
            if (p.type == DataStructure_0x6b.PackageType.END) {
                SampleDataRaw dataRaw = new SampleDataRaw();
                dataRaw.deviceID = device.getId();
                dataRaw.deviceSN = device.getSn();
                dataRaw.deviceName = device.getName();
                dataRaw.deviceModel = device.getModel();
                dataRaw.putData(DataType.DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                collectData(packages, dataRaw);
                packages.clear();
                return dataRaw;
            }
            return null;
        }

        public Handler getHandler() {
            return mHandler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Each firing sends a negative ack for the expected index and rearms with count+1, up
            // to three times. For a lost frame 6: NACK at 500, 1000 and 1500 ms, then at 2000 ms
            // count is 3 and a final ack 0 with subN 255 is sent.
            if (msg.what == MSG_RECEIVE_FRAME_TIMEOUT) {
                Bundle bundle = msg.getData();
                Device device = (Device) bundle.getSerializable("device");
                int subN = bundle.getInt("subN");
                int count = bundle.getInt("count");
                int timeoutMillis = bundle.getInt("timeoutMillis");
                if (count < 3) {
                    sendAck(device, 1, subN, timeoutMillis);
                    resendMsg(mHandler, device, subN, count + 1, timeoutMillis);
                } else {
                    sendAck(device, 0, 255, 3000);
                }
            }
            // Returning false leaves the message to Handler's default handling.
            return false;
        }
    }

    /**
     * Removing first keeps at most one timeout pending, so the newest schedule replaces any
     * earlier one.
     */
    public void resendMsg(final Handler handler, final Device device, int subN, int count, int timeoutMillis) {
        Message message = Message.obtain();
        message.what = MSG_RECEIVE_FRAME_TIMEOUT;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putInt("subN", subN);
        bundle.putInt("count", count);
        bundle.putInt("timeoutMillis", timeoutMillis);
        message.setData(bundle);
        handler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
        handler.sendMessageDelayed(message, timeoutMillis);
    }

    public void sendAck(Device device, int result, int subN, int timeout) {
        // Without a device no ack is sent.
        if (device == null) {
            return;
        }
        AckHandler.sendAck(device, result, subN, timeout, true, new DefaultCallback());
    }

    /**
     * Uses the default 500 ms frame timeout.
     */
    public void resendMsg(final Handler handler, final Device device, int subN, int count) {
        resendMsg(handler, device, subN, count, 500);
    }

    /**
     * Identifies the frame-timeout message on the factory's handler; removeMessages relies on it.
     */
    private static final int MSG_RECEIVE_FRAME_TIMEOUT = 10024;
}
