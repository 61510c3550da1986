/*
 * Reassembles one sample from a series of 20-byte device frames, numbered 0 to 18 in byte 1, and
 * hands the result to a listener. Each frame is decoded into a typed package and buffered. Frame
 * 18 triggers assembly of heart rate, RR intervals, RWL values, acceleration and ECG, and the
 * assembly is checked against a CRC carried in that frame. A main-looper Handler keeps one pending
 * timeout that expects the next frame number and sends ackType 1 requests for it. Once a sample is
 * assembled, parseData acknowledges it with ackType 0 if the CRC matched and ackType 1 if it did
 * not, both with sub-number 0xFF.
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
import com.brirotro.sdk.dataparser.entries.DataStructure_0x69;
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

public class DataParser_0x69 implements DataParserInterface {

    /**
     * Message code used both to schedule and to cancel the single pending frame-timeout message.
     */
    private static final int MSG_RECEIVE_FRAME_TIMEOUT = 10024;

    /**
     * One factory per parser, so buffered frames persist across parseData calls until frame 18
     * arrives.
     */
    private DataFactory sampleDataFactory = new DataFactory();

    @Override
    public void parseData(Device device, byte[] src, DeviceDataListener deviceDataListener) {
        // Returns null for a rejected frame and for any frame other than 18, so acks here are sent
        // only once per assembled sample.
        SampleDataRaw sampleDataRaw = sampleDataFactory.addPackage(device, src);

        if (sampleDataRaw != null) {
            if (sampleDataRaw.success) {
                Map<String, Object> obj = new HashMap<>();
                obj.put("data", sampleDataRaw);
                if (deviceDataListener != null)
                    deviceDataListener.onReceiveData(device, obj);
                // The final ack uses sub-number 0xFF because it refers to the whole sample, not to
                // one frame.
                sendAck(device, 0, 0xFF, 3000);
            } else {
                sendAck(device, 1, 0xFF, 3000);
            }
        }
    }

    @Override
    public void destroy() {
        ParserDestroyer.destroy(this);
    }

    public class DataFactory implements Handler.Callback {

        /**
         * Frames of the sample in progress; duplicate removal in addPackage keeps at most one
         * entry per sub-number.
         */
        private ArrayList<DataStructure_0x69.Package> packages = new ArrayList<>();

        /**
         * Bound to the main looper, so handleMessage and the retry acks it sends run on the main
         * thread whatever thread calls parseData.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper(), this);

        public SampleDataRaw addPackage(Device device, byte[] data) {
            DataStructure_0x69.Package p = parsePackage(device, data);

            if (p == null) {
                return null;
            }

            // A header starts a new sample, so frames left over from an earlier sample that never
            // reached frame 18 are discarded.
            if (p.type == DataStructure_0x69.PackageType.HEADER
                    && !ListUtils.isEmpty(packages)) {
                packages.clear();
            }

            // Walks backwards so that remove(i) does not shift an unvisited element; a
            // retransmitted frame replaces the earlier copy with the same sub-number.
            for (int i = packages.size() - 1; i >= 0; i--) {
                if (packages.get(i).subN == p.subN) {
                    packages.remove(i);
                }
            }
            packages.add(p);
            // Assembly happens on frame 18 even if other frames are absent; the gaps are reported
            // through lackFrame rather than by returning null.
            if (p.type == DataStructure_0x69.PackageType.END) {
                SampleDataRaw sampleDataRaw = new SampleDataRaw();
                sampleDataRaw.deviceID = device.getId();
                sampleDataRaw.deviceSN = device.getSn();
                sampleDataRaw.deviceName = device.getName();
                sampleDataRaw.deviceModel = device.getModel();
                sampleDataRaw.putData(DataType.DataKey.magnification,
                        DeviceInfoUtils.getMagnification(device));
                collectData(packages, sampleDataRaw);
                // Cleared after assembly so frames of the next sample are never mixed with this
                // one.
                packages.clear();
                return sampleDataRaw;
            } else {
                return null;
            }
        }

        private void collectData(ArrayList<DataStructure_0x69.Package> packages,
                                 SampleDataRaw sampleDataRaw) {
            // Sorting by sub-number makes the header come first and frame 18 come last, which the
            // heart-rate and ECG steps below rely on.
            Collections.sort(packages,
                    new Comparator<DataStructure_0x69.Package>() {
                        @Override
                        public int compare(DataStructure_0x69.Package o1,
                                           DataStructure_0x69.Package o2) {
                            return (o1.subN - o2.subN);
                        }
                    });
            // The 16-bit heart rate is split across frames: the high byte comes from the header
            // and the low byte from frame 1. If the header is missing, the high byte stays 0.
            byte[] hr16Bytes = new byte[2];
            byte[] ecgBytes = new byte[0];
            for (DataStructure_0x69.Package p : packages) {
                sampleDataRaw.addRawBytes(p.rawBytes);
                sampleDataRaw.addCRCBytes(p.crcBytes);
                if (p.type == DataStructure_0x69.PackageType.HEADER) {
                    DataStructure_0x69.Header h = (DataStructure_0x69.Header) p;
                    sampleDataRaw.putData(DataType.DataKey.time,
                            h.seconds * 1000L + h.millis);
                    sampleDataRaw
                            .putData(DataType.DataKey.leadOn, h.leadOn);
                    sampleDataRaw.putData(DataType.DataKey.activity,
                            h.activity);
                    sampleDataRaw.addRRI(h.rri);
                    hr16Bytes[0] = h.hrHighByte;
                    sampleDataRaw.setTime(h.seconds * 1000L + h.millis);
                } else if (p.type == DataStructure_0x69.PackageType.BODY_1) {
                    DataStructure_0x69.Body_1 b = (DataStructure_0x69.Body_1) p;
                    hr16Bytes[1] = b.hrLowByte;
                    sampleDataRaw.putData(DataType.DataKey.hr,
                            ByteUtils.byte2UnsignedInt(hr16Bytes));
                    sampleDataRaw.addRWL(b.rwl);
                    sampleDataRaw.addACC(b.motions);
                } else if (p.type == DataStructure_0x69.PackageType.BODY_2) {
                    DataStructure_0x69.Body_2 b = (DataStructure_0x69.Body_2) p;
                    sampleDataRaw.addACC(b.motions);
                } else if (p.type == DataStructure_0x69.PackageType.BODY_3) {
                    DataStructure_0x69.Body_3 b = (DataStructure_0x69.Body_3) p;
                    sampleDataRaw.addACC(b.motions);
                    ecgBytes = ArrayUtils.contact(ecgBytes, b.ecgBytes);
                } else if (p.type == DataStructure_0x69.PackageType.BODY_4) {
                    DataStructure_0x69.Body_4 b = (DataStructure_0x69.Body_4) p;
                    ecgBytes = ArrayUtils.contact(ecgBytes, b.ecgBytes);
                }else if (p.type == DataStructure_0x69.PackageType.END) {
                    DataStructure_0x69.End e = (DataStructure_0x69.End) p;
                    ecgBytes = ArrayUtils.contact(ecgBytes, e.ecgBytes);
                    sampleDataRaw.crc16 = e.crc16;

                    // With every frame present this is 6 + 13 × 18 + 16 = 256 ECG bytes, giving
                    // 128 samples; a missing ECG frame shortens the series without leaving a gap,
                    // and an odd trailing byte is dropped.
                    int[] ecgParsed = new int[ecgBytes.length / 2];
                    for (int i = 0; i < ecgParsed.length; i++) {
                        byte b1 = ecgBytes[i * 2];
                        byte b2 = ecgBytes[i * 2 + 1];
                        ecgParsed[i] = DataParserUtils.getECG(b1, b2);
                    }
                    sampleDataRaw.putData(DataType.DataKey.ecg, ecgParsed);

                    // The CRC runs over the crcBytes of every buffered frame, appended in
                    // sub-number order. With all 19 frames that is 18 × 18 + 16 = 340 bytes.
                    int crc16_fw = CRC16.crc16(sampleDataRaw.crcBytes);
                    LogUtils.d("crc16_fw = " + crc16_fw + ", hexString = 0x"
                            + Integer.toHexString(crc16_fw).toUpperCase());
                    boolean validCRC = sampleDataRaw.crc16 == crc16_fw;
                    // Success depends on the CRC alone, and parseData chooses the ack type from
                    // it.
                    sampleDataRaw.success = validCRC;
                    computeLackFrame(sampleDataRaw, packages);
                }
            }

        }

        /**
         * Relies on packages being sorted and unique by sub-number. Example: frames 0, 1, 3…18
         * present; at i = 2 the entry at index 2 has subN 3, so 2 is added, and at i = 3 that
         * entry matches and index advances.
         */
        private void computeLackFrame(SampleDataRaw sampleDataRaw,
                                      ArrayList<DataStructure_0x69.Package> packages) {
            sampleDataRaw.lackFrame = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < 19; i++) {
                if (index < packages.size() && i == packages.get(index).subN) {
                    index++;
                } else {
                    sampleDataRaw.lackFrame.add(i);
                }
            }
        }

        private DataStructure_0x69.Package parsePackage(Device device,
                                                        byte[] bytes) {
            // Frames of any other length are rejected before the pending timeout is touched, so
            // its timer keeps running.
            if (bytes == null || bytes.length != 20) {
                return null;
            }

            // Any accepted frame cancels the pending timeout. A sub-number above 18 cancels it and
            // schedules nothing.
            mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
            // After frames 0 to 17, a 500 ms timeout is scheduled for the following frame with
            // retry count 0. After frame 18 none is scheduled.
            if (bytes[1] < 18) {
                resendMsg(mHandler, device, bytes[1] + 1, 0, 500);
            }

            // Header layout: bytes 2–5 seconds, 6–7 milliseconds, byte 8 flags, bytes 9–18 five RR
            // intervals, byte 19 heart-rate high byte.
            if (bytes[1] == (byte) 0) {
                DataStructure_0x69.Header h = new DataStructure_0x69.Header();
                h.rawBytes = bytes;
                h.crcBytes = getCRCBytes(bytes, 2, 18);
                h.command = bytes[0];
                h.subN = bytes[1];
                h.seconds = TimeUtils.bytes2Time(
                        bytes[2], bytes[3], bytes[4], bytes[5]);
                // The modulo keeps the millisecond part in 0–999, so seconds × 1000 + millis
                // cannot roll into the next second.
                h.millis = ByteUtils.byte2UnsignedInt(bytes[6], bytes[7]) % 1000;
                // Bit 0 of byte 8 gives leadOn and bit 1 gives activity; the other bits are
                // ignored.
                h.leadOn = ((bytes[8] & 0x01) == 1);
                h.activity = ((bytes[8] & 0x02) == 2);
                h.rri = new int[5];
                for (int i = 0; i < h.rri.length; i++) {
                    // Each RR interval is read with the earlier byte as the high byte, e.g. 0x03,
                    // 0x20 gives 800.
                    int rri = ((bytes[9 + i * 2] & 0xFF) << 8)
                            | (bytes[9 + i * 2 + 1] & 0xFF);
                    h.rri[i] = rri;
                }
                h.hrHighByte = bytes[19];
                return h;
            } else if (bytes[1] == (byte) 1) {
                DataStructure_0x69.Body_1 b = new DataStructure_0x69.Body_1();
                b.rawBytes = bytes;
                b.crcBytes = getCRCBytes(bytes, 2, 18);
                b.command = bytes[0];
                b.subN = bytes[1];
                b.hrLowByte = bytes[2];
                b.rwl = new int[5];
                for (int i = 0; i < b.rwl.length; i++) {
                    // A raw 0xFF is stored as -1; every other byte is kept as its unsigned value,
                    // 0–254.
                    int rwl = bytes[3 + i] & 0xFF;
                    b.rwl[i] = (rwl == 0xFF ? -1 : rwl);
                }
                // (20 − 8) / 6 = 2 motion samples in bytes 8–19. In each axis pair the earlier
                // byte is passed as the low byte, so x of sample 0 uses bytes 8 and 9.
                int movements = (bytes.length - 8) / 6;
                b.motions = new Motion[movements];
                for (int i = 0; i < b.motions.length; i++) {
                    int x = readAccValue(bytes[9 + i * 6], bytes[9 + i * 6 - 1]);
                    int y = readAccValue(bytes[9 + i * 6 + 2],
                            bytes[9 + i * 6 + 1]);
                    int z = readAccValue(bytes[9 + i * 6 + 4],
                            bytes[9 + i * 6 + 3]);
                    b.motions[i] = new Motion(x, y, z);
                }
                return b;
            } else if (bytes[1] == (byte) 2 || bytes[1] == (byte) 3) {
                DataStructure_0x69.Body_2 b = new DataStructure_0x69.Body_2();
                b.rawBytes = bytes;
                b.crcBytes = getCRCBytes(bytes, 2, 18);
                b.command = bytes[0];
                b.subN = bytes[1];
                // (20 − 2) / 6 = 3 motion samples filling bytes 2–19, low byte first for each
                // axis.
                int movements = (bytes.length - 2) / 6;
                b.motions = new Motion[movements];
                for (int i = 0; i < b.motions.length; i++) {
                    int x = readAccValue(bytes[3 + i * 6], bytes[3 + i * 6 - 1]);
                    int y = readAccValue(bytes[3 + i * 6 + 2],
                            bytes[3 + i * 6 + 1]);
                    int z = readAccValue(bytes[3 + i * 6 + 4],
                            bytes[3 + i * 6 + 3]);
                    b.motions[i] = new Motion(x, y, z);
                }
                return b;
            } else if (bytes[1] == (byte) 4) {
                DataStructure_0x69.Body_3 b = new DataStructure_0x69.Body_3();
                b.rawBytes = bytes;
                b.crcBytes = getCRCBytes(bytes, 2, 18);
                b.command = bytes[0];
                b.subN = bytes[1];
                // Two motion samples take bytes 2–13, leaving bytes 14–19 as the first 6 ECG bytes
                // of the sample.
                int movements = 2;
                b.motions = new Motion[movements];
                for (int i = 0; i < b.motions.length; i++) {
                    int x = readAccValue(bytes[3 + i * 6], bytes[3 + i * 6 - 1]);
                    int y = readAccValue(bytes[3 + i * 6 + 2],
                            bytes[3 + i * 6 + 1]);
                    int z = readAccValue(bytes[3 + i * 6 + 4],
                            bytes[3 + i * 6 + 3]);
                    b.motions[i] = new Motion(x, y, z);
                }
                b.ecgBytes = new byte[6];
                System.arraycopy(bytes, 14, b.ecgBytes, 0, b.ecgBytes.length);
                return b;
            } else if ((byte) 5 <= bytes[1] && bytes[1] <= (byte) 17) {
                DataStructure_0x69.Body_4 b = new DataStructure_0x69.Body_4();
                b.rawBytes = bytes;
                b.crcBytes = getCRCBytes(bytes, 2, 18);
                b.command = bytes[0];
                b.subN = bytes[1];
                // Frames 5 to 17 carry only ECG data, 18 bytes each in bytes 2–19.
                b.ecgBytes = new byte[18];
                System.arraycopy(bytes, 2, b.ecgBytes, 0, b.ecgBytes.length);
                return b;
            } else if (bytes[1] == (byte) 18) {
                DataStructure_0x69.End e = new DataStructure_0x69.End();

                e.rawBytes = bytes;
                // Only bytes 2–17 count toward the CRC here, because bytes 18–19 hold the CRC
                // value itself.
                e.crcBytes = getCRCBytes(bytes, 2, 16);
                e.command = bytes[0];
                e.subN = bytes[1];
                e.ecgBytes = new byte[16];
                System.arraycopy(bytes, 2, e.ecgBytes, 0, e.ecgBytes.length);
                e.crc16 = ByteUtils.byte2UnsignedInt(bytes[18], bytes[19]);
                return e;
            } else {
                return null;
            }

        }

        private byte[] getCRCBytes(byte[] bytes, int start, int length) {
            byte[] crcBytes = new byte[length];
            System.arraycopy(bytes, start, crcBytes, 0, length);
            return crcBytes;
        }

        // 14-bit two's complement acceleration value
        private int readAccValue(byte high, byte low) {
            // Values whose high byte is 0x20 or more are treated as negative, giving v − 16384.
            // For example 0x3F/0xFF gives 16383 − 16384 = −1, 0x20/0x00 gives −8192, and 0x1F/0xFF
            // stays 8191.
            int v = ByteUtils.byte2UnsignedInt(high, low);
            int highVal = 1 << 5;
            int max = ByteUtils.byte2UnsignedInt(
                    ByteUtils.stringToBytes("3FFF"));
            return (ByteUtils.toUnsignedInt(high) >= highVal ? -1
                    * (max - v + 1)
                    : v);
        }

        public Handler getHandler() {
            return mHandler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // For counts 0, 1 and 2, sends an ackType 1 for the awaited sub-number and re-arms the
            // timeout. At count 3 it sends a final ackType 0 with 0xFF and schedules nothing more.
            if (msg.what == MSG_RECEIVE_FRAME_TIMEOUT) {
                Bundle extras = msg.getData();
                Device device = (Device) extras.getSerializable("device");
                final int subN = extras.getInt("subN");
                final int count = extras.getInt("count");
                final int timeoutMillis = extras.getInt("timeoutMillis");
                if (count < 3) {
                    sendAck(device, 1, subN,
                            timeoutMillis);
                    resendMsg(mHandler, device, subN, count + 1, timeoutMillis);
                } else {
                    sendAck(device, 0, 0xFF, 3000);
                }
            }

            // Returning false lets the Handler's own handleMessage run as well; a plain Handler
            // does nothing there.
            return false;
        }

    }

    /**
     * Carries the device, awaited sub-number, retry count and delay in the message's Bundle, so
     * the device type must be Serializable.
     */
    public void resendMsg(Handler mHandler, Device device, int subN,
                          int count, int timeoutMillis) {
        Message msg = Message.obtain();
        msg.what = MSG_RECEIVE_FRAME_TIMEOUT;
        Bundle extras = new Bundle();
        extras.putSerializable("device", device);
        extras.putInt("subN", subN);
        extras.putInt("count", count);
        extras.putInt("timeoutMillis", timeoutMillis);
        msg.setData(extras);
        // Removing any earlier timeout first keeps at most one timeout message queued.
        mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
        mHandler.sendMessageDelayed(msg, timeoutMillis);
    }

    public void resendMsg(Handler mHandler, Device device, int subN,
                          int count) {
        // Uses the same 500 ms default delay as the first timeout scheduled by parsePackage.
        resendMsg(mHandler, device, subN, count, 500);
    }

    public void sendAck(Device device, int ackType, int ackSubN,
                        int timeoutMillis) {
        // A null device means no ack is sent and no error is raised.
        if (device == null) {
            return;
        }

        AckHandler.sendAck(device, ackType, ackSubN, timeoutMillis, true,
                new DefaultCallback());
    }

}
