/*
 * Rebuilds one multi-frame sample record for command 0x35 from 20-byte frames and reports it.
 * DataFactory parses each frame by its sub-number (byte 1) into a header, acceleration,
 * time-offset, ECG or end package and buffers it. When the end frame arrives, the buffered
 * packages are sorted, decoded into motion and ECG samples, and checked with CRC16. parseData then
 * passes a successful record to the listener and acks with state 0 on success or state 1 on
 * failure. A separate main-looper timeout loop, driven by resendMsg and handleMessage, re-sends
 * acks at most three times.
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
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x35;
import com.brirotro.sdk.dataparser.entries.SampleDataRaw;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.TimeUtils;

import com.brirotro.sdk.common.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataParser_0x35 {

    /**
     * Message code for the frame timeout; resendMsg removes pending messages with this code so
     * each handler has at most one timeout queued.
     */
    static final int MSG_RECEIVE_FRAME_TIMEOUT = 10024;
    /**
     * One per instance, so each parser has its own package buffer and main-thread handler.
     */
    private DataFactory sampleDataFactory = new DataFactory();
    private Device mDevice;

    public DataParser_0x35(Device device) {
        mDevice = device;
    }

    /**
     * The state argument is stored under the "subN" key and read back as subN by handleMessage.
     * Removing earlier timeouts first means a new call replaces the pending timeout instead of
     * adding a second one.
     */
    public static void resendMsg(Handler handler, Device device, int state, int count, int timeout) {
        Message message = Message.obtain();
        message.what = MSG_RECEIVE_FRAME_TIMEOUT;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putInt("subN", state);
        bundle.putInt("count", count);// 防止无限循环
        bundle.putInt("timeoutMillis", timeout);

        message.setData(bundle);
        handler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
        handler.sendMessageDelayed(message, timeout);
    }

    /**
     * With a null device nothing is sent and no callback runs.
     */
    public static void sendAck(Device device, final int state, int subN, int timeoutMillis) {
        if (device == null) {
            return;
        }
        AckHandler.sendAck(device, state, subN, timeoutMillis, true, new DefaultCallback());
    }

    /**
     * Uses a 500 ms timeout.
     */
    public static void resendMsg(Handler handler, Device device, int state, int count) {
        resendMsg(handler, device, state, count, 500);
    }

    /**
     * Does nothing until an end frame completes a record. Then it acks with subN 0xFF and a 3000
     * ms timeout: state 0 after handing the record to the listener under key "data", or state 1
     * without calling the listener.
     */
    public void parseData(Device device, byte[] originalData, DeviceDataListener listener) {
        SampleDataRaw data = sampleDataFactory.addPackage(device, originalData);
        if (data != null) {
            if (data.success) {
                Map<String, Object> result = new HashMap<>();
                result.put("data", data);
                listener.onReceiveData(device, result);

                sendAck(device, 0, 0xFF, 3000);
            } else {
                sendAck(device, 1, 0xFF, 3000);
            }
        }
    }

    /**
     * Keeps the packages of the record in progress across addPackage calls; the list is emptied
     * when a header starts a new record and after an end frame is collected.
     */
    public static class DataFactory implements Handler.Callback {
        private ArrayList<DataStructure_0x35.Package> packages = new ArrayList<>();
        private Handler mHandler = new Handler(Looper.getMainLooper(), this);

        private void collectData(ArrayList<DataStructure_0x35.Package> packages,
            SampleDataRaw data) {

            // Frames may arrive out of order, so they are put in subN order before concatenation;
            // subN is 0–255, so the subtraction cannot overflow.
            Collections.sort(packages, new Comparator<DataStructure_0x35.Package>() {
                @Override
                public int compare(DataStructure_0x35.Package o1, DataStructure_0x35.Package o2) {
                    return o1.subN - o2.subN;
                }
            });
            int len = packages.size();

            int accLen = 0;
            byte[] accBuffer = new byte[0];// acc字节，应为3000个
            ArrayList<Integer> times = new ArrayList<>(); // 每个acc采样的时间偏移
            // CRC slice length depends on list position, not subN: position 0 gives 17 bytes,
            // 1–194 give 18, 195 gives 10, the last gives 14 and the rest 18, always copied from
            // byte 2 on. A full record of 224 frames gives 17 + 194×18 + 10 + 27×18 + 14 = 4019
            // CRC bytes.
            for (int i = 0; i < len; i++) {
                byte[] bytes = null;
                if (i == 0) {
                    bytes = new byte[17];
                } else if (i <= 194) {
                    bytes = new byte[18];
                } else if (i == 195) {
                    bytes = new byte[10];
                } else if (i < len - 1) {
                    bytes = new byte[18];
                } else {
                    bytes = new byte[14];
                }
                System.arraycopy(packages.get(i).rawContent, 2, bytes, 0, bytes.length);

                // 添加用于计算crc16的字节数组
                data.addCRCBytes(bytes);

                // 添加raw data
                data.addRawBytes(packages.get(i).rawContent);

                DataStructure_0x35.PackageType type = packages.get(i).type;
                if (type == DataStructure_0x35.PackageType.HEADER) {
                    // 0x00 -> 17
                    DataStructure_0x35.Header sampleHeader = (DataStructure_0x35.Header) packages
                        .get(i);

                    data.putData(DataType.DataKey.time, sampleHeader.time);
                    data.setTime(sampleHeader.time);

                    data.putData(DataType.DataKey.leadOn, sampleHeader.leadOn);
                    data.putData(DataType.DataKey.activity, sampleHeader.activity);
                    data.putData(DataType.DataKey.rri, sampleHeader.rri);
                } else if (type == DataStructure_0x35.PackageType.BODY_1) {
                    // 0x01 -> 16
                    DataStructure_0x35.Body_1 sampleBody_1 = (DataStructure_0x35.Body_1) packages
                        .get(i);
                    // accLength is the sample count sent in bytes 2–3 of the subN 1 frame.
                    accLen = sampleBody_1.accLength;
                    accBuffer = ArrayUtils.append(accBuffer, sampleBody_1.accBytes);
                } else if (type == DataStructure_0x35.PackageType.BODY_2) {
                    // 0x02~0xa6 -> 18
                    DataStructure_0x35.Body_2 sampleBody_2 = (DataStructure_0x35.Body_2) packages
                        .get(i);
                    accBuffer = ArrayUtils.append(accBuffer, sampleBody_2.accBytes);
                } else if (type == DataStructure_0x35.PackageType.BODY_3) {
                    // 0xa7 -> 14
                    DataStructure_0x35.Body_3 sampleBody_3 = (DataStructure_0x35.Body_3) packages
                        .get(i);
                    accBuffer = ArrayUtils.append(accBuffer, sampleBody_3.accBytes);
                    // The four time bytes of subN 167 come before the Body_4 times, so after
                    // sorting times[0..3] belong to samples 0–3.
                    for (int j = 0; j < sampleBody_3.times.length; j++) {
                        times.add(sampleBody_3.times[j]);
                    }
                } else if (type == DataStructure_0x35.PackageType.BODY_4) {
                    // 0xa8 ~ 0xc3 -> 18/10
                    DataStructure_0x35.Body_4 sampleBody_4 = (DataStructure_0x35.Body_4) packages
                        .get(i);
                    for (int time : sampleBody_4.times) {
                        times.add(time);
                    }
                } else if (type == DataStructure_0x35.PackageType.BODY_5) {
                    DataStructure_0x35.Body_5 sampleBody_5 = (DataStructure_0x35.Body_5) packages
                        .get(i);
                    data.addECG(sampleBody_5.ecg);
                } else if (type == DataStructure_0x35.PackageType.END) {
                    // 0xDF -> 14, crc16 0x10
                    DataStructure_0x35.End sampleEnd = (DataStructure_0x35.End) packages.get(i);
                    data.addECG(sampleEnd.ecg);
                    data.crc16 = sampleEnd.crc16;
                }
            }

            // A complete record gives 16 (subN 1) + 165×18 (subN 2–166) + 14 (subN 167) = 3000
            // bytes. Any other length fails the record before ACC is added and before the CRC is
            // checked.
            if (accBuffer.length != 3000) {
                LogUtils.e("0x35: error accBytes collecting, accBytes.length = " + accBuffer.length);
                data.success = false;
                return;
            }

            // calculate ACC
            ArrayList<Motion> accList = new ArrayList<>();
            if (accLen > 0) {
                // Six bytes per sample (x, y, z, two bytes each), so 500 samples fill exactly 3000
                // bytes. The time bytes also total 500: 4 + 27×18 + 10.
                int length = Math.min(accLen, 500);
                for (int i = 0; i < length; i++) {
                    if (i * 6 + 5 >= accBuffer.length) {
                        break;
                    }
                    // The byte at the higher index is passed as the high byte, so each axis is
                    // stored low byte first.
                    int x = getAccValue(accBuffer[i * 6 + 1], accBuffer[i * 6]);
                    int y = getAccValue(accBuffer[i * 6 + 3], accBuffer[i * 6 + 2]);
                    int z = getAccValue(accBuffer[i * 6 + 5], accBuffer[i * 6 + 4]);
                    // Sample i takes times[i]; for example, sample 3 takes the offset from byte 19
                    // of frame 167.
                    Motion motion = new Motion(x, y, z, getOffset(data, times, i));
                    accList.add(motion);
                }
            }

            Motion[] acc = new Motion[accList.size()];
            accList.toArray(acc);
            // ACC is attached before the CRC check, so a record that fails the check still carries
            // its samples.
            data.addACC(acc);

            // 校验crc16
            int crc16_fw = data.crc16;
            // The CRC is computed over the concatenated slices and compared with the value from
            // bytes 16–17 of the end frame; this alone sets success.
            int crc16 = CRC16.crc16(data.crcBytes);
            if (crc16 == crc16_fw) {
                data.success = true;
            } else {
                data.success = false;
            }
            LogUtils.d("crc16_fw = " + crc16 + ", hexString = 0x" + Integer.toHexString(crc16).toUpperCase()
                + ", fwCRC = 0x" + Integer.toHexString(data.crc16).toUpperCase() + ", success = " + data.success);
        }

        // 计算加速度
        private int getAccValue(byte Hi, byte Lo) {
            int i = ByteUtils.byte2UnsignedInt(Hi, Lo);
            if ((ByteUtils.toUnsignedInt(Hi) >= 0x20)) {
                i = (ByteUtils.byte2UnsignedInt(ByteUtils.stringToBytes("3FFF")) - i + 1) * (-1);
            }
            return i;
        }

        // 计算ECG
        private int getECG(byte Hi, byte Lo) {
            int i = (((Hi & 0xFF) << 8) | (Lo & 0xFF));
            if (i > 32767) {
                i = i - 65536;
            }
            return i;
        }

        /**
         * An index past the end of the times list falls back to the last offset and logs an error
         * instead of throwing.
         */
        private int getOffset(SampleDataRaw data, List<Integer> times, int i) {
            if (i >= times.size()) {
                LogUtils.e(
                    "Error time index: " + i + ", length = " + times.size() + ", dataTime = " + data
                        .getData(
                            DataType.DataKey.time));
                return times.get(times.size() - 1);
            }
            return times.get(i);
        }

        /**
         * Only 20-byte frames are accepted. Byte 0 is kept as command but not checked, and a subN
         * above 223 yields null, so the frame is ignored.
         */
        private DataStructure_0x35.Package parsePackage(Device device, byte[] bytes) {
            if (bytes == null || bytes.length != 20) {
                return null;
            }

            DataStructure_0x35.Package result = null;

            int command = ByteUtils.toUnsignedInt(bytes[0]);
            int subN = ByteUtils.toUnsignedInt(bytes[1]);
            if (subN == 0) {
                // 00
                DataStructure_0x35.Header sampleHeader = new DataStructure_0x35.Header();
                sampleHeader.rawContent = bytes;

                sampleHeader.command = command;
                sampleHeader.subN = subN;
                // Bytes 2–5 give seconds and bytes 6–7 give milliseconds; 100 s and 250 ms give
                // time 100250.
                long seconde = TimeUtils.bytes2Time(bytes[2], bytes[3], bytes[4], bytes[5]);
                long milliSeconde = ByteUtils.byte2UnsignedInt(bytes[6], bytes[7]);

                // Bit 0 of byte 8 is lead-on and bit 1 is activity.
                sampleHeader.leadOn = (bytes[8] & 0x01) == 1;
                sampleHeader.activity = (bytes[8] & 0x02) == 2;
                sampleHeader.time = seconde * 1000 + milliSeconde;
                // Five big-endian 16-bit RR values from bytes 9–18.
                sampleHeader.rri = new int[5];
                sampleHeader.rri[0] = ((bytes[9] & 0xFF) << 8) | (bytes[10] & 0xFF);
                sampleHeader.rri[1] = ((bytes[11] & 0xFF) << 8) | (bytes[12] & 0xFF);
                sampleHeader.rri[2] = ((bytes[13] & 0xFF) << 8) | (bytes[14] & 0xFF);
                sampleHeader.rri[3] = ((bytes[15] & 0xFF) << 8) | (bytes[16] & 0xFF);
                sampleHeader.rri[4] = ((bytes[17] & 0xFF) << 8) | (bytes[18] & 0xFF);

                result = sampleHeader;
            } else if (subN == 01) {
                // 1
                DataStructure_0x35.Body_1 sampleBody_1 = new DataStructure_0x35.Body_1();
                sampleBody_1.rawContent = bytes;
                sampleBody_1.subN = subN;
                sampleBody_1.command = command;
                sampleBody_1.accBytes = new byte[16];
                // Bytes 2–3 hold the sample count, so the 16 acceleration bytes start at byte 4.
                System.arraycopy(bytes, 2 + 2, sampleBody_1.accBytes, 0, 16);
                sampleBody_1.accLength = ByteUtils.byte2UnsignedInt(bytes[2], bytes[3]);
                result = sampleBody_1;
            } else if (2 <= subN && subN <= 166) {
                // 2~166
                DataStructure_0x35.Body_2 sampleBody_2 = new DataStructure_0x35.Body_2();
                sampleBody_2.rawContent = bytes;
                sampleBody_2.subN = subN;

                sampleBody_2.command = command;
                sampleBody_2.accBytes = new byte[18];
                System.arraycopy(bytes, 2, sampleBody_2.accBytes, 0, 18);
                result = sampleBody_2;
            } else if (subN == 167) {
                // 167
                DataStructure_0x35.Body_3 sampleBody_3 = new DataStructure_0x35.Body_3();
                sampleBody_3.rawContent = bytes;
                sampleBody_3.subN = subN;

                sampleBody_3.command = command;
                sampleBody_3.accBytes = new byte[14];
                System.arraycopy(bytes, 2, sampleBody_3.accBytes, 0, 14);
                // Bytes 2–15 carry acceleration and bytes 16–19 carry four one-byte time offsets.
                sampleBody_3.times = new int[4];
                sampleBody_3.times[0] = ByteUtils.toUnsignedInt(bytes[16]);
                sampleBody_3.times[1] = ByteUtils.toUnsignedInt(bytes[17]);
                sampleBody_3.times[2] = ByteUtils.toUnsignedInt(bytes[18]);
                sampleBody_3.times[3] = ByteUtils.toUnsignedInt(bytes[19]);
                result = sampleBody_3;
            } else if (168 <= subN && subN <= 195) {
                // 168~195
                DataStructure_0x35.Body_4 sampleBody_4 = new DataStructure_0x35.Body_4();
                sampleBody_4.rawContent = bytes;
                sampleBody_4.subN = subN;

                sampleBody_4.command = command;
                // The last time frame, subN 195, carries 10 offsets (bytes 2–11); frames 168–194
                // carry 18 each (bytes 2–19).
                sampleBody_4.times = (subN == 195 ? new int[10] : new int[18]);
                for (int i = 0; i < sampleBody_4.times.length; i++) {
                    sampleBody_4.times[i] = ByteUtils.toUnsignedInt(bytes[i + 2]);
                }

                result = sampleBody_4;
            } else if (196 <= subN && subN <= 222) {
                // 196~222
                DataStructure_0x35.Body_5 sampleBody_5 = new DataStructure_0x35.Body_5();
                sampleBody_5.rawContent = bytes;
                sampleBody_5.subN = subN;

                sampleBody_5.command = command;
                // Nine ECG samples from bytes 2–19; with 27 such frames and 7 samples in the end
                // frame, a record holds 250 ECG samples.
                sampleBody_5.ecg = new int[9];
                for (int i = 0; i < sampleBody_5.ecg.length; i++) {
                    sampleBody_5.ecg[i] = getECG(bytes[i * 2 + 2 + 0], bytes[i * 2 + 2 + 1]);
                }
                result = sampleBody_5;
            } else if (subN == 223) {
                // DF
                DataStructure_0x35.End sampleEnd = new DataStructure_0x35.End();
                sampleEnd.rawContent = bytes;
                sampleEnd.subN = subN;

                sampleEnd.command = command;
                sampleEnd.ecg = new int[7];
                for (int i = 0; i < sampleEnd.ecg.length; i++) {
                    sampleEnd.ecg[i] = getECG(bytes[i * 2 + 2 + 0], bytes[i * 2 + 2 + 1]);
                }
                // CRC sent by the device, big-endian in bytes 16–17, after seven ECG samples in
                // bytes 2–15.
                sampleEnd.crc16 = ByteUtils.byte2UnsignedInt(bytes[16], bytes[17]);
                result = sampleEnd;
            }

            return result;
        }

        /**
         * Returns null for a rejected frame, without touching the buffer, and for any frame before
         * the end frame. The end frame returns the finished record, whose success flag was set by
         * collectData.
         */
        public SampleDataRaw addPackage(Device device, byte[] bytes) {
            DataStructure_0x35.Package pack = parsePackage(device, bytes);
            if (pack == null) {
                return null;
            }

            // A new header drops any unfinished earlier record, so a record missing its end frame
            // is silently discarded.
            if (pack.type == DataStructure_0x35.PackageType.HEADER && !packages.isEmpty()) {
                packages.clear();
            }

            packages.add(pack);

            if (pack.type == DataStructure_0x35.PackageType.END) {
                SampleDataRaw sampleData = new SampleDataRaw();
                sampleData.deviceID = device.getId();
                sampleData.deviceSN = device.getSn();
                sampleData.deviceName = device.getName();
                sampleData.deviceModel = device.getModel();
                sampleData.putData(DataType.DataKey.magnification,
                    DeviceInfoUtils.getMagnification(device));
                collectData(packages, sampleData);
                // Cleared after collecting so the next record starts empty even without a header.
                packages.clear();

                return sampleData;
            }

            return null;
        }

        /**
         * Passed to resendMsg so timeout messages come back to handleMessage on the main looper.
         */
        public Handler getHandler() {
            return mHandler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_RECEIVE_FRAME_TIMEOUT) {
                Bundle b = msg.getData();
                Device device = (Device) b.getSerializable("device");
                int subN = b.getInt("subN");
                int count = b.getInt("count");
                int timeoutMillis = b.getInt("timeoutMillis");

                if (count < 3) { // 超过三次则不再重发
                    sendAck(device, 1, subN, timeoutMillis);
                    resendMsg(mHandler, device, subN, count + 1, timeoutMillis);
                } else {
                    sendAck(device, 0, 0xFF, 3000);
                }
            }
            return false;
        }
    }
}
