/*
 * Reassembles a 128 Hz record sent as seventeen 20-byte frames (indexes 0 to 16, command 0x30 or
 * 0x31) carrying RR intervals, motion and ECG samples into one SampleDataRaw. The record is
 * checked against the CRC-16 in the end frame, passed to the listener when it matches, and
 * acknowledged in either case. parseData feeds DataFactory.addPackage, which parses each frame,
 * replaces any earlier frame with the same index, and on index 16 sorts the buffer and collects
 * the fields. The timestamp combines seconds from the header with milliseconds from frame 15. A
 * main-looper Handler keeps one pending 500 ms timeout that asks again for the next index up to
 * three times. The buffer and the timer are shared state of the one DataFactory.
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
import com.brirotro.sdk.dataparser.entries.DataStructure_128HZ;
import com.brirotro.sdk.dataparser.entries.SampleDataRaw;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
import com.brirotro.sdk.dataparser.utils.DataParserUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class DataParser_128HZ {

    /**
     * One factory per parser, so buffered frames and the pending timeout persist between calls.
     */
    private DataFactory sampleDataFactory = new DataFactory();

    public void parseData(Device device, byte[] data, DeviceDataListener dataListener) {
        SampleDataRaw sampleData = sampleDataFactory.addPackage(device, data);
        if (sampleData != null) {
            // Status 0 with index 0xFF confirms the whole record; a CRC mismatch is answered with
            // status 1 and never reaches the listener.
            if (sampleData.success) {
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("data", sampleData);
                if (dataListener != null) {
                    dataListener.onReceiveData(device, dataMap);
                }
                sendAck(device, 0, 0xFF, 3000);
            } else {
                sendAck(device, 1, 0xFF, 3000);
            }
        }
    }

    /**
     * Shared by parsePackage, resendMsg and handleMessage; resendMsg's removal keeps at most one
     * pending.
     */
    private static final int MSG_RECEIVE_FRAME_TIMEOUT = 10024;

    public class DataFactory implements Handler.Callback {

        /**
         * Holds at most one frame per index for the record in progress; cleared on a new header
         * and after each end frame.
         */
        private ArrayList<DataStructure_128HZ.Package> packages;
        private Handler mHandler;

        public DataFactory() {
            packages = new ArrayList<>();
            // Timeout callbacks run on the main thread regardless of the caller's thread.
            mHandler = new Handler(Looper.getMainLooper(), this);
        }

        public SampleDataRaw addPackage(Device device, byte[] data) {
            DataStructure_128HZ.Package pkg = parsePackage(device, data);
            if (pkg == null) {
                return null;

            }
            // A new header discards the frames of any unfinished record.
            if (pkg.type == DataStructure_128HZ.PackageType.HEADER) {
                if (!ListUtils.isEmpty(packages)) {
                    packages.clear();
                }
            }
            // A resent frame replaces the earlier copy. Walking backwards keeps the indexes valid
            // while removing.
            for (int i = packages.size() - 1; i >= 0; i--) {
                if (packages.get(i).subN == pkg.subN) {
                    packages.remove(i);
                }
            }
            packages.add(pkg);

            // Assembly happens on the end frame even with gaps; lackFrame and the CRC reveal them.
            if (pkg.type == DataStructure_128HZ.PackageType.END) {
                SampleDataRaw sampleData = new SampleDataRaw();
                sampleData.deviceID = device.getId();
                sampleData.deviceSN = device.getSn();
                sampleData.deviceName = device.getName();
                sampleData.deviceModel = device.getModel();
                sampleData.putData(DataType.DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                collectData(packages, sampleData);
                packages.clear();
                return sampleData;
            }
            return null;
        }

        private void collectData(ArrayList<DataStructure_128HZ.Package> packages, SampleDataRaw sampleData) {
            // Ascending index order makes the byte concatenation independent of arrival order and
            // places the header before body 3, which needs its seconds.
            Collections.sort(packages, new Comparator<DataStructure_128HZ.Package>() {
                @Override
                public int compare(DataStructure_128HZ.Package o1, DataStructure_128HZ.Package o2) {
                    return o1.subN - o2.subN;
                }
            });
            // Set by the header and read by body 3; with no header it stays 0, so the time is just
            // the milliseconds.
            long firstSec = 0;
            for (DataStructure_128HZ.Package pk : packages) {

                sampleData.addRawBytes(pk.rawContent);

                // crc bytes
                if (pk.type != DataStructure_128HZ.PackageType.END) {
                    // Each non-end frame contributes bytes 2 to 19 (18 bytes), so a complete
                    // record checks 16 times 18, or 288, bytes.
                    byte[] rawBytes = pk.rawContent;
                    byte[] crcBytes = new byte[rawBytes.length - 2];
                    System.arraycopy(rawBytes, 2, crcBytes, 0, rawBytes.length - 2);
                    sampleData.addCRCBytes(crcBytes);
                }

                if (pk.type == DataStructure_128HZ.PackageType.HEADER) {
                    DataStructure_128HZ.Header h = (DataStructure_128HZ.Header) pk;

                    firstSec = h.seconds;
                    sampleData.putData(DataType.DataKey.leadOn, h.leadOn);

                    sampleData.putData(DataType.DataKey.activity, h.activity);
                    sampleData.addRRI(h.rri);
                    sampleData.addACC(h.motion);
                } else if (pk.type == DataStructure_128HZ.PackageType.BODY_1) {
                    DataStructure_128HZ.Body_1 b1 = (DataStructure_128HZ.Body_1) pk;
                    sampleData.addACC(b1.motions);
                    sampleData.addECG(b1.ecg);
                } else if (pk.type == DataStructure_128HZ.PackageType.BODY_2) {
                    DataStructure_128HZ.Body_2 b2 = (DataStructure_128HZ.Body_2) pk;
                    sampleData.addECG(b2.ecg);
                } else if (pk.type == DataStructure_128HZ.PackageType.BODY_3) {
                    DataStructure_128HZ.Body_3 b3 = (DataStructure_128HZ.Body_3) pk;
                    sampleData.addECG(b3.ecg);
                    // e.g. header seconds 500 and millis 125 give 500125.
                    sampleData.putData(DataType.DataKey.time, firstSec * 1000L + b3.millis);
                    sampleData.setTime(firstSec * 1000L + b3.millis);
                } else if (pk.type == DataStructure_128HZ.PackageType.END) {
                    DataStructure_128HZ.End end = (DataStructure_128HZ.End) pk;
                    sampleData.crc16 = end.crc16;
                    // The end frame sorts last, so every data frame's bytes are in crcBytes before
                    // this runs.
                    int crc16 = CRC16.crc16(sampleData.crcBytes);
                    LogUtils.d("crc16_fw = " + crc16 + ", hexString = 0x" + Integer.toHexString(crc16).toUpperCase());
                    sampleData.success = sampleData.crc16 == crc16;
                    computeLackFrame(sampleData, packages);
                }
            }
        }

        private void computeLackFrame(SampleDataRaw sampleData, ArrayList<DataStructure_128HZ.Package> packages) {
            sampleData.lackFrame = new ArrayList<>();
            int cursor = 0;
            // Checks indexes 0 to 16 (0x11 is 17 values); duplicates were removed on arrival. e.g.
            // frames 0 to 14 plus 16 give lackFrame [15].
            for (int i = 0; i < 0x11; i++) {
                if (cursor < packages.size() && i == packages.get(cursor).subN) {
                    cursor++;
                } else {
                    sampleData.lackFrame.add(i);
                }
            }
        }

        private DataStructure_128HZ.Package parsePackage(Device device, byte[] rawData) {

            if (rawData == null || rawData.length != 20) {
                return null;
            }

            byte command = rawData[0];
            // Only these two command bytes are accepted; anything else leaves the timeout
            // untouched.
            if (!(command == (byte) 0x30 || command == (byte) 0x31)) {
                return null;
            }

            // Every accepted frame cancels the pending timeout, even one with an unknown index.
            mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);

            int sn = rawData[1];
            // After frames 0 to 15, waits 500 ms for the next index; the end frame (16) arms
            // nothing because the record ack follows.
            if (sn < 16) {
                resendMsg(mHandler, device, sn + 1, 0, 500);
            }

            int n = rawData[1];
            if (n == 0) {
                DataStructure_128HZ.Header header = new DataStructure_128HZ.Header();
                header.rawContent = rawData;
                header.command = rawData[0];
                header.subN = rawData[1];
                header.seconds = TimeUtils.bytes2Time(rawData[2], rawData[3], rawData[4], rawData[5]);
                // Byte 6 carries flags: bit 0 is lead-on and bit 1 is activity.
                header.leadOn = (rawData[6] & 0x01) == 0x01;
                header.activity = (rawData[6] & 0x02) == 0x02;
                header.rri = new int[5];
                // RR values are big-endian unsigned 16-bit, e.g. 0x03 then 0x20 gives 800.
                header.rri[0] = ((rawData[7] & 0xFF) << 8) | (rawData[8] & 0xFF);
                header.rri[1] = ((rawData[9] & 0xFF) << 8) | (rawData[10] & 0xFF);
                header.rri[2] = ((rawData[11] & 0xFF) << 8) | (rawData[12] & 0xFF);
                header.rri[3] = ((rawData[13] & 0xFF) << 8) | (rawData[14] & 0xFF);
                header.rri[4] = ((rawData[15] & 0xFF) << 8) | (rawData[16] & 0xFF);
                // A single motion sample in the last three bytes.
                header.motion = new Motion(rawData[17], rawData[18], rawData[19]);
                return header;
            } else if (n == 1) {
                DataStructure_128HZ.Body_1 body_1 = new DataStructure_128HZ.Body_1();
                body_1.rawContent = rawData;
                body_1.command = rawData[0];
                body_1.subN = rawData[1];
                body_1.motions = new Motion[4];

                body_1.motions[0] = new Motion(rawData[2], rawData[3], rawData[4]);
                body_1.motions[1] = new Motion(rawData[5], rawData[6], rawData[7]);
                body_1.motions[2] = new Motion(rawData[8], rawData[9], rawData[10]);
                body_1.motions[3] = new Motion(rawData[11], rawData[12], rawData[13]);
                body_1.ecg = new int[3];
                for (int i = 0; i < body_1.ecg.length; i++) {
                    // Three 2-byte ECG samples from bytes 14 to 19, decoded by
                    // DataParserUtils.getECG.
                    body_1.ecg[i] = DataParserUtils.getECG(rawData[14 + 2 * i], rawData[14 + 2 * i + 1]);
                }
                return body_1;
            } else if (1 < n && n < 15) {
                DataStructure_128HZ.Body_2 body_2 = new DataStructure_128HZ.Body_2();
                body_2.rawContent = rawData;
                body_2.command = rawData[0];
                body_2.subN = rawData[1];
                body_2.ecg = new int[9];
                for (int i = 0; i < body_2.ecg.length; i++) {
                    body_2.ecg[i] = DataParserUtils.getECG(rawData[2 + 2 * i], rawData[2 + 2 * i + 1]);
                }
                return body_2;
            } else if (n == 0x0F) {
                DataStructure_128HZ.Body_3 body_3 = new DataStructure_128HZ.Body_3();
                body_3.rawContent = rawData;
                body_3.command = rawData[0];
                body_3.subN = rawData[1];
                // Eight ECG samples in bytes 2 to 17, leaving bytes 18 and 19 for the
                // milliseconds.
                body_3.ecg = new int[8];
                for (int i = 0; i < 8; i++) {
                    body_3.ecg[i] = DataParserUtils.getECG(rawData[2 + i * 2], rawData[2 + i * 2 + 1]);
                }
                // Only the sub-second part is kept, e.g. a raw 1250 becomes 250.
                body_3.millis = ByteUtils.byte2UnsignedInt(rawData[18], rawData[19]) % 1000;
                return body_3;
            } else if (n == 0x10) {
                DataStructure_128HZ.End end = new DataStructure_128HZ.End();
                end.rawContent = rawData;
                end.command = rawData[0];
                end.subN = rawData[1];
                // The expected CRC comes from bytes 2 and 3; the rest of the end frame is unused.
                end.crc16 = ByteUtils.byte2UnsignedInt(rawData[2], rawData[3]);
                return end;
            }

            return null;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // For counts 0, 1 and 2, sends a status-1 ack for the missing index and re-arms with
            // count plus 1. At count 3 it stops and sends a status-0 ack for the record.
            if (msg.what == MSG_RECEIVE_FRAME_TIMEOUT) {
                Bundle data = msg.getData();
                Device device = (Device) data.getSerializable("device");
                int subN = data.getInt("subN");
                int count = data.getInt("count");
                int timeoutMillis = data.getInt("timeoutMillis");
                if (count < 3) {
                    sendAck(device, 1, subN, timeoutMillis);
                    resendMsg(mHandler, device, subN, count + 1, timeoutMillis);
                } else {
                    sendAck(device, 0, 0xFF, 3000);
                }
            }
            // Returning false lets the Handler also run its own handleMessage.
            return false;
        }

        public Handler getHandler() {
            return mHandler;
        }
    }

    /**
     * Carries the device, awaited index, retry count and delay, so each re-arm keeps the same
     * delay.
     */
    public void resendMsg(Handler mHandler, Device device, int subN, int reCount, int timeoutMs) {
        Message delayMsg = Message.obtain();
        delayMsg.what = MSG_RECEIVE_FRAME_TIMEOUT;
        Bundle data = new Bundle();
        data.putSerializable("device", device);
        data.putInt("subN", subN);
        data.putInt("count", reCount);
        data.putInt("timeoutMillis", timeoutMs);
        delayMsg.setData(data);

        // Removing first preserves the single-pending-timeout rule.
        mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
        mHandler.sendMessageDelayed(delayMsg, timeoutMs);
    }

    public void sendAck(Device device, int status, int subN, int timeoutMillis) {
        // Without a device no ack is sent, including on the timer path when the bundle has none.
        if (device == null) {
            return;
        }
        AckHandler.sendAck(device, status, subN, timeoutMillis, true, new DefaultCallback());
    }

    /**
     * Defaults to 500 ms, the same delay parsePackage passes explicitly.
     */
    public void resendMsg(Handler mHandler, Device device, int subN, int reCount) {
        resendMsg(mHandler, device, subN, reCount, 500);
    }
}
