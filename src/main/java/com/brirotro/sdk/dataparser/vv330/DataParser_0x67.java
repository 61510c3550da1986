/*
 * Reassembles one sample record that arrives as a series of 20-byte frames, and sends
 * acknowledgements back to the device. Each frame goes from parseData to DataFactory.addPackage,
 * where parsePackage decodes it by its index byte into a header, body or end part. One part is
 * kept per index until the end frame (index 0x10) arrives. collectData then builds a SampleDataRaw
 * with time, lead and activity flags, RR intervals, heart rate, acceleration, ECG samples and a
 * CRC check. While later frames are awaited, a delayed main-looper message sends negative acks and
 * re-arms itself, and each newly parsed frame cancels it.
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
import com.brirotro.sdk.dataparser.entries.DataStructure_0x67;
import com.brirotro.sdk.dataparser.entries.SampleDataRaw;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
import com.brirotro.sdk.dataparser.utils.DataParserUtils;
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
import java.util.Map;

public class DataParser_0x67 implements DataParserInterface {

    /**
     * Message code for the frame timeout; handleMessage ignores every other code.
     */
    private static final int MSG_RECEIVE_FRAME_TIMEOUT = 10024;
    static {
        // Runs once, when the class is loaded, before any parser instance exists.
        HRCalculator.init();
    }
    private DataFactory sampleDataFactory = new DataFactory();

    @Override
    public void destroy() {
        ParserDestroyer.destroy(this);
    }

    @Override
    public void parseData(Device device, byte[] rawBytes, DeviceDataListener listener) {
        // Returns null until an end frame completes a sample, so most calls stop here without
        // sending anything.
        SampleDataRaw sampleDataRaw = sampleDataFactory.addPackage(device, rawBytes);
        if (sampleDataRaw != null) {
            if (sampleDataRaw.success) {
                Map<String, Object> data = new HashMap();
                data.put("data", sampleDataRaw);
                if (listener != null) {
                    listener.onReceiveData(device, data);
                }
                // A matching CRC is answered with ack code 0 and index 0xFF, which covers the
                // whole record.
                sendAck(device, 0, 0xFF, 3000);
            } else {
                //丢帧
                sendAck(device, 0x01, 0xFF, 3000);
            }
        }
    }
    public class DataFactory implements Handler.Callback {

        /**
         * Parts of the sample in progress, holding at most one per index; addPackage replaces
         * duplicates and clears the list on a new header or after an end frame.
         */
        private ArrayList<DataStructure_0x67.Package> packages = new ArrayList<>();
        private Handler mHandler;

        public DataFactory() {
            // Timeout messages are delivered on the main thread, whichever thread calls parseData.
            this.mHandler = new Handler(Looper.getMainLooper(), this);
        }

        private byte[] getCRCBytes(byte[] rawBytes, int offset, int length) {
            byte[] crcRawBytes = new byte[length];
            System.arraycopy(rawBytes, offset, crcRawBytes, 0, length);
            return crcRawBytes;
        }

        private DataStructure_0x67.Package parsePackage(Device device, byte[] rawBytes) {
            DataStructure_0x67.Package p = null;
            // Frames of any other length are dropped before the timer is touched, so a pending
            // timeout still fires.
            if (rawBytes == null || rawBytes.length != 20) {
                return p;
            }
            // Any valid frame cancels the pending timeout before a new one is armed for the next
            // index.
            mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
            // The index byte is signed, so values of 0x80 and above read as negative: they arm the
            // timer but match no branch below, and null is returned.
            if (rawBytes[1] < 0x10) {
                //除最后一帧外，等待下一帧，超时则发送nack
                resendMsg(mHandler, device, (rawBytes[1] + 1), 0, 500);
            }
            if (rawBytes[1] == 0x00) {
                DataStructure_0x67.Header h = new DataStructure_0x67.Header();
                h.rawBytes = rawBytes;
                // The CRC covers bytes 2 to 19 of each header and body frame; bytes 0 and 1
                // (command and index) are excluded.
                h.crcBytes = getCRCBytes(rawBytes, 2, 18);
                h.command = rawBytes[0];
                h.subN = rawBytes[1];
                h.seconds = TimeUtils.bytes2Time(rawBytes[2], rawBytes[3], rawBytes[4], rawBytes[5]);
                // Bytes 6 and 7 form an unsigned value that is reduced mod 1000, so a raw value of
                // 1234 gives 234 ms.
                h.millis = ByteUtils.byte2UnsignedInt(rawBytes[6], rawBytes[7]) % 1000;
                h.leadOn = ((rawBytes[8] & 0x01) == 1);
                h.activity = ((rawBytes[8] & 0x02) == 2);
                int[] rri = new int[5];
                for (int i = 0; i < rri.length; i++) {
                    // Five big-endian 16-bit values from bytes 9 to 18. For example, 0x03 and 0x20
                    // give 800.
                    rri[i] = ((rawBytes[9 + i * 2] & 0xFF) << 8) | (rawBytes[9 + i * 2 + 1] & 0xFF);
                }
                h.rri = rri;
                // Only the high byte of the heart rate is here; the low byte comes in frame 1, and
                // collectData joins the two.
                h.hrHighByte = rawBytes[19];
                p = h;
            } else if (rawBytes[1] == 0x01) {
                DataStructure_0x67.Body_1 b = new DataStructure_0x67.Body_1();
                b.rawBytes = rawBytes;
                b.crcBytes = getCRCBytes(rawBytes, 2, 18);
                b.command = rawBytes[0];
                b.subN = rawBytes[1];
                b.hrLowByte = rawBytes[2];

                int[] rwl = new int[5];
                for (int i = 0; i < rwl.length; i++) {
                    int v = rawBytes[3 + i] & 0xFF;
                    // A byte of 0xFF marks an empty slot and is stored as -1; other values stay in
                    // the range 0 to 255.
                    rwl[i] = v == 0xFF ? -1 : v;
                }
                b.rwl = rwl;

                Motion[] motions = new Motion[4];
                for (int i = 0; i < motions.length; i++) {
                    // Four motion triples fill bytes 8 to 19.
                    motions[i] = new Motion(rawBytes[8 + 3 * i], rawBytes[8 + 3 * i + 1], rawBytes[8 + 3 * i + 2]);
                }
                b.motions = motions;
                p = b;
            } else if (rawBytes[1] == 0x02) {
                DataStructure_0x67.Body_2 b = new DataStructure_0x67.Body_2();
                b.rawBytes = rawBytes;
                b.crcBytes = getCRCBytes(rawBytes, 2, 18);
                b.command = rawBytes[0];
                b.subN = rawBytes[1];

                Motion[] motions = new Motion[1];
                for (int i = 0; i < motions.length; i++) {
                    motions[i] = new Motion(rawBytes[2 + 3 * i], rawBytes[2 + 3 * i + 1], rawBytes[2 + 3 * i + 2]);
                }
                b.motions = motions;

                byte[] ecg = new byte[15];
                // One motion triple in bytes 2 to 4 is followed by 15 ECG bytes in bytes 5 to 19.
                System.arraycopy(rawBytes, 5, ecg, 0, ecg.length);
                b.ecgBytes = ecg;
                p = b;
            } else if (3 <= rawBytes[1] && rawBytes[1] <= 15) {
                DataStructure_0x67.Body_3 b = new DataStructure_0x67.Body_3();
                b.rawBytes = rawBytes;
                b.crcBytes = getCRCBytes(rawBytes, 2, 18);
                b.command = rawBytes[0];
                b.subN = rawBytes[1];

                byte[] ecg = new byte[18];
                // Frames 3 to 15 carry nothing but ECG, 18 bytes each.
                System.arraycopy(rawBytes, 2, ecg, 0, ecg.length);
                b.ecgBytes = ecg;
                p = b;
            } else if (rawBytes[1] == 0x10) {
                DataStructure_0x67.End e = new DataStructure_0x67.End();
                e.rawBytes = rawBytes;
                // The end frame contributes only bytes 2 to 8 to the CRC and to the ECG; bytes 9
                // and 10 hold the device's CRC.
                e.crcBytes = getCRCBytes(rawBytes, 2, 7);
                e.command = rawBytes[0];
                e.subN = rawBytes[1];

                byte[] ecg = new byte[7];
                System.arraycopy(rawBytes, 2, ecg, 0, ecg.length);
                e.ecgBytes = ecg;

                e.crc16 = ByteUtils.byte2UnsignedInt(rawBytes[9], rawBytes[10]);
                p = e;
            }
            return p;
        }

        private void collectData(ArrayList<DataStructure_0x67.Package> packages, SampleDataRaw data) {
            // Sorting by index puts the header before frame 1, so hr[0] is set before the heart
            // rate is read. It also puts the end frame (the highest index, 16) last, so all ECG
            // bytes are appended before the samples are decoded.
            Collections.sort(packages, new Comparator<DataStructure_0x67.Package>() {
                @Override
                public int compare(DataStructure_0x67.Package p1, DataStructure_0x67.Package p2) {
                    return p1.subN - p2.subN;
                }
            });
            // The header's high byte goes in slot 0 and frame 1's low byte in slot 1. If the
            // header is missing, slot 0 stays 0.
            byte[] hr = new byte[2];
            byte[] ecg = new byte[0];
            boolean ok;
            for (DataStructure_0x67.Package p : packages) {
                data.addRawBytes(p.rawBytes);
                data.addCRCBytes(p.crcBytes);
                if (p.type == DataStructure_0x67.PackageType.HEADER) {
                    DataStructure_0x67.Header h = (DataStructure_0x67.Header) p;
                    data.putData(DataType.DataKey.time, (h.seconds * 1000L + h.millis));
                    data.setTime(h.seconds * 1000L + h.millis);

                    data.putData(DataType.DataKey.leadOn, h.leadOn);
                    data.putData(DataType.DataKey.activity, h.activity);

                    data.addRRI(h.rri);
                    hr[0] = h.hrHighByte;
                } else if (p.type == DataStructure_0x67.PackageType.BODY_1) {
                    DataStructure_0x67.Body_1 b = (DataStructure_0x67.Body_1) p;
                    hr[1] = b.hrLowByte;
                    data.putData(DataType.DataKey.hr, ByteUtils.byte2UnsignedInt(hr));

                    data.addRWL(b.rwl);
                    data.addACC(b.motions);
                } else if (p.type == DataStructure_0x67.PackageType.BODY_2) {
                    DataStructure_0x67.Body_2 b = (DataStructure_0x67.Body_2) p;
                    data.addACC(b.motions);
                    ecg = ArrayUtils.append(ecg, b.ecgBytes);
                } else if (p.type == DataStructure_0x67.PackageType.BODY_3) {
                    DataStructure_0x67.Body_3 b = (DataStructure_0x67.Body_3) p;
                    ecg = ArrayUtils.append(ecg, b.ecgBytes);
                } else if (p.type == DataStructure_0x67.PackageType.END) {
                    DataStructure_0x67.End e = (DataStructure_0x67.End) p;
                    ecg = ArrayUtils.append(ecg, e.ecgBytes);
                    data.crc16 = e.crc16;
                    // A complete record has 15 + 13 × 18 + 7 = 256 ECG bytes, which gives 128
                    // samples; an odd trailing byte would be dropped.
                    int length = ecg.length / 2;
                    int[] ecgInts = new int[length];
                    for (int i = 0; i < length; i++) {
                        ecgInts[i] = DataParserUtils.getECG(ecg[2 * i], ecg[2 * i + 1]);
                    }
                    data.putData(DataType.DataKey.ecg, ecgInts);

                    // The CRC is computed over the concatenated crcBytes in index order, so a
                    // missing or reordered frame changes the result.
                    int crc16_fw = CRC16.crc16(data.crcBytes);
                    LogUtils.d("crc16_fw = " + crc16_fw + ", hexString = 0x" + Integer.toHexString(crc16_fw).toUpperCase());
                    ok = (data.crc16 == crc16_fw);
                    // success depends only on the CRC; the missing frames are recorded separately.
                    data.success = ok;

                    computeLackFrame(data, packages);
                }
            }
        }

        /**
         * Expects the list sorted by index and free of duplicates, which collectData and
         * addPackage guarantee.
         */
        private void computeLackFrame(SampleDataRaw data, ArrayList<DataStructure_0x67.Package> packages) {
            //丢失的帧
            ArrayList<Integer> lackFrame = new ArrayList<>();
            // Indexes 0 to 16, that is the header, frames 1 to 15 and the end frame.
            int count = 17;
            for (int i = 0, n = 0; i < count; i++) {
                // The walk compares each expected index with the next stored part. With stored
                // indexes 0, 1, 2 and 4 to 16, index 3 is the only one missing, so lackFrame
                // becomes [3].
                if (n < packages.size() && i == packages.get(n).subN) {
                    n++;
                } else {
                    lackFrame.add(i);
                }
            }
            data.lackFrame = lackFrame;
        }


        public SampleDataRaw addPackage(Device device, byte[] rawBytes) {
            DataStructure_0x67.Package p = parsePackage(device, rawBytes);
            if (p == null) {
                return null;
            }
            // A header starts a new record, so leftover parts from an unfinished earlier one are
            // discarded.
            if (p.type == DataStructure_0x67.PackageType.HEADER && !ListUtils.isEmpty(packages)) {
                packages.clear();
            }
            // A retransmitted frame replaces the earlier copy with the same index.
            for (int i = packages.size() - 1; i >= 0; i--) {
                if (packages.get(i).subN == p.subN) {
                    packages.remove(i);
                }
            }
            packages.add(p);
            SampleDataRaw data;
            if (p.type == DataStructure_0x67.PackageType.END) {
                data = new SampleDataRaw();
                // device must be non-null once an end frame arrives, since its getters are called
                // here.
                data.deviceID = device.getId();
                data.deviceSN = device.getSn();
                data.deviceName = device.getName();
                data.deviceModel = device.getModel();
                data.putData(DataType.DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                collectData(packages, data);
                // Clearing the list after collection means the next record starts empty even if
                // its header is lost.
                packages.clear();
            } else {
                data = null;
            }
            return data;
        }

        public Handler getHandler() {
            return mHandler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_RECEIVE_FRAME_TIMEOUT) {
                Bundle bundle = msg.getData();
                Device device = (Device) bundle.getSerializable("device");
                int subN = bundle.getInt("subN");
                int count = bundle.getInt("count");
                int timeoutMillis = bundle.getInt("timeoutMillis");
                // Counts 0, 1 and 2 each send a negative ack for the awaited index and re-arm the
                // timer, so a silent device gets three nacks 500 ms apart. The fourth timeout then
                // sends the final ack.
                boolean b = count < 3;
                if (b) {
                    sendAck(device, 0x01, subN, timeoutMillis);
                    resendMsg(mHandler, device, subN, count + 1, timeoutMillis);
                } else {
                    //超过3次，不再重发
                    sendAck(device, 0, 0xFF, 3000);
                }
            }
            // Returning false tells Handler the message was not fully consumed; no other callback
            // is set on it.
            return false;
        }
    }

    public void resendMsg(Handler mHandler, Device device, int subN, int count, int timeoutMillis) {
        Message msg = Message.obtain();
        msg.what = MSG_RECEIVE_FRAME_TIMEOUT;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putInt("subN", subN);
        bundle.putInt("count", count);
        bundle.putInt("timeoutMillis", timeoutMillis);
        msg.setData(bundle);
        // Removing any pending message first keeps at most one timeout queued at a time.
        mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
        mHandler.sendMessageDelayed(msg, timeoutMillis);
    }

    /**
     * Calls with a null device are skipped, so parsing still works without a device to answer.
     */
    public void sendAck(Device device, int ack, int subN, int timeout) {
        if (device == null) {
            return;
        }
        // The timeout, the true flag and a DefaultCallback are passed to AckHandler unchanged.
        AckHandler.sendAck(device, ack, subN, timeout, true, new DefaultCallback());
    }

    public void resendMsg(Handler mHandler, Device device, int subN, int count) {
        // Uses the same 500 ms wait that parsePackage uses between frames.
        int timeoutMillis = 500;
        resendMsg(mHandler, device, subN, count, timeoutMillis);
    }
}
