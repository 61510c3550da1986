/*
 * Reassembles a record sent as four 20-byte frames (indexes 0 to 3) into one SampleDataRaw, checks
 * it against a CRC-16 carried in the last frame, passes records that match to the listener and
 * acknowledges every completed record. parseData hands each frame to DataFactory.addPackage, which
 * parses it, buffers it in packages and, when the end frame arrives, sorts the buffer by index and
 * collects fields from each frame. Alongside this, a main-looper Handler keeps at most one pending
 * timeout message. Each 20-byte frame cancels that message, and frames below index 3 arm a new one
 * that asks for the next index. If the timeout fires, that index is requested again up to three
 * times before a final status-0 ack. The frame buffer and the timer both belong to the single
 * DataFactory instance, so they carry over from one parseData call to the next.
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
import com.brirotro.sdk.dataparser.entries.DataStructure_0x70;
import com.brirotro.sdk.dataparser.entries.SampleDataRaw;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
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

public class DataParser_0x70 implements DataParserInterface {

    /**
     * A single factory per parser, so the partly received record and its timeout survive between
     * parseData calls.
     */
    private DataFactory sampleDataFactory = new DataFactory();

    @Override
    public void destroy() {
        ParserDestroyer.destroy(this);
    }

    @Override
    public void parseData(Device device, byte[] data, DeviceDataListener dataListener) {
        // Null while a record is still incomplete and for rejected frames; non-null only once an
        // end frame has been assembled.
        SampleDataRaw sampleData = sampleDataFactory.addPackage(device, data);
        if (sampleData != null) {
            if (sampleData.success) {
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("data", sampleData);
                if (dataListener != null) {
                    dataListener.onReceiveData(device, dataMap);
                }
                // Status 0 with index 0xFF acknowledges the whole record after the CRC matched.
                sendAck(device, 0, 0xFF, 3000);
            } else {
                // A CRC mismatch still ends the record, but it is reported with status 1 and is
                // not passed to the listener.
                sendAck(device, 1, 0xFF, 3000);
            }
        }
    }

    /**
     * Used by resendMsg, handleMessage and parsePackage; because resendMsg removes any earlier
     * one, only one timeout is pending at a time.
     */
    private static final int MSG_RECEIVE_FRAME_TIMEOUT = 10024;

    public class DataFactory implements Handler.Callback {

        /**
         * Frames of the record in progress, kept in arrival order until collectData sorts them;
         * cleared after each end frame and when a new header arrives.
         */
        private ArrayList<DataStructure_0x70.Package> packages;
        private Handler mHandler;

        public DataFactory() {
            packages = new ArrayList<>();
            // Bound to the main looper, so timeout callbacks run on the main thread whatever
            // thread delivers the frames.
            mHandler = new Handler(Looper.getMainLooper(), this);
        }

        public SampleDataRaw addPackage(Device device, byte[] data) {
            DataStructure_0x70.Package pkg = parsePackage(device, data);
            if (pkg == null) {
                return null;

            }
            // A header starts a new record, so frames left from an unfinished record are dropped.
            if (pkg.type == DataStructure_0x70.PackageType.HEADER) {
                if (!ListUtils.isEmpty(packages)) {
                    packages.clear();
                }
            }
            // A repeated index is appended next to its earlier copy, and both reach collectData.
            packages.add(pkg);

            // The end frame triggers assembly even if earlier frames are missing; the CRC check
            // and lackFrame record the gap.
            if (pkg.type == DataStructure_0x70.PackageType.END) {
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

        private void collectData(ArrayList<DataStructure_0x70.Package> packages, SampleDataRaw sampleData) {
            // Ascending index order puts raw and CRC bytes in frame order whatever the arrival
            // order, and fills the header's high HR byte before body 1 reads it.
            Collections.sort(packages, new Comparator<DataStructure_0x70.Package>() {
                @Override
                public int compare(DataStructure_0x70.Package o1, DataStructure_0x70.Package o2) {
                    return o1.subN - o2.subN;
                }
            });
            // Heart rate split across frames: element 0 comes from the header and element 1 from
            // body 1; with no header in the buffer, element 0 stays 0.
            byte[] rri_prefix = new byte[2];
            for (DataStructure_0x70.Package pk : packages) {
                sampleData.addRawBytes(pk.rawBytes);
                sampleData.addCRCBytes(pk.crcBytes);
                if (pk.type == DataStructure_0x70.PackageType.HEADER) {
                    DataStructure_0x70.Header h = (DataStructure_0x70.Header) pk;
                    // Milliseconds since the time base, e.g. seconds 1000 and millis 250 give
                    // 1000250.
                    sampleData.putData(DataType.DataKey.time, h.seconds * 1000L + h.millis);
                    sampleData.setTime(h.seconds * 1000L + h.millis);
                    sampleData.putData(DataType.DataKey.leadOn, h.leadOn);
                    sampleData.addRRI(h.rri);

                    rri_prefix[0] = h.hrHighByte;
                } else if (pk.type == DataStructure_0x70.PackageType.BODY_1) {
                    DataStructure_0x70.Body_1 b1 = (DataStructure_0x70.Body_1) pk;
                    rri_prefix[1] = b1.hrLowByte;
                    sampleData.putData(DataType.DataKey.hr, ByteUtils.byte2UnsignedInt(rri_prefix));
                    sampleData.addRWL(b1.rwl);
                    sampleData.addACC(b1.motions);
                } else if (pk.type == DataStructure_0x70.PackageType.BODY_2) {
                    DataStructure_0x70.Body_2 b2 = (DataStructure_0x70.Body_2) pk;
                    sampleData.addACC(b2.motions);
                } else if (pk.type == DataStructure_0x70.PackageType.END) {
                    DataStructure_0x70.End end = (DataStructure_0x70.End) pk;
                    sampleData.crc16 = end.crc16;
                    // Sorting puts the end frame last, so every other frame's CRC bytes are
                    // already appended when the checksum is recomputed.
                    int crc16 = CRC16.crc16(sampleData.crcBytes);
                    LogUtils.d("crc16_fw = " + crc16 + ", hexString = 0x" + Integer.toHexString(crc16).toUpperCase());
                    sampleData.success = sampleData.crc16 == crc16;
                    computeLackFrame(sampleData, packages);
                }
            }
        }

        private void computeLackFrame(SampleDataRaw sampleData, ArrayList<DataStructure_0x70.Package> packages) {
            sampleData.lackFrame = new ArrayList<>();
            int cursor = 0;
            // Walks indexes 0..3 against the sorted list and records each one not found at the
            // cursor as missing. A repeated index stalls the cursor, so every index after it is
            // reported missing.
            for (int i = 0; i < 4; i++) {
                if (cursor < packages.size() && i == packages.get(cursor).subN) {
                    cursor++;
                } else {
                    sampleData.lackFrame.add(i);
                }
            }
        }

        /**
         * Callers pass position 2 and length 18, so the command and index bytes are left out of
         * the checksum input.
         */
        private byte[] getCRCBytes(byte[] rawBytes, int pos, int length) {
            byte[] crcBytes = new byte[length];
            System.arraycopy(rawBytes, pos, crcBytes, 0, length);
            return crcBytes;
        }

        private DataStructure_0x70.Package parsePackage(Device device, byte[] rawBytes) {
            // Any other length is ignored without touching the pending timeout.
            if (rawBytes == null || rawBytes.length != 20) {
                return null;
            }

            // Any 20-byte frame, even one with an unknown index, cancels the pending timeout.
            mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
            int sn = rawBytes[1];
            // After frames 0, 1 or 2, waits 3000 ms for the next index with retry count 0; e.g.
            // frame 1 arms a request for frame 2. The end frame arms nothing, because the record
            // ack follows.
            if (sn < 3) {
                resendMsg(mHandler, device, sn + 1, 0, 3000);
            }


            int n = rawBytes[1];
            if (n == 0) {
                DataStructure_0x70.Header header = new DataStructure_0x70.Header();
                header.rawBytes = rawBytes;
                header.crcBytes = getCRCBytes(rawBytes, 2, 18);
                header.command = rawBytes[0];
                header.subN = rawBytes[1];
                header.seconds = TimeUtils.bytes2Time(rawBytes[2], rawBytes[3], rawBytes[4], rawBytes[5]);
                // Only the sub-second part is kept, e.g. a raw 1250 becomes 250.
                header.millis = ByteUtils.byte2UnsignedInt(rawBytes[6], rawBytes[7]) % 1000;
                header.leadOn = (rawBytes[8] & 0x01) == 0x01;
                header.rri = new int[5];
                // Five big-endian unsigned 16-bit RR values from bytes 9 to 18, e.g. 0x03 then
                // 0x20 gives 800.
                for (int i = 0; i < header.rri.length; i++) {
                    int high = (rawBytes[9 + (i * 2)] & 0xFF);
                    int low = rawBytes[10 + (i * 2)] & 0xFF;
                    header.rri[i] = (high << 8) | low;
                }
                // The HR is completed by the low byte in body 1 (see collectData).
                header.hrHighByte = rawBytes[19];
                return header;
            } else if (n == 1) {
                DataStructure_0x70.Body_1 body_1 = new DataStructure_0x70.Body_1();
                body_1.rawBytes = rawBytes;
                body_1.crcBytes = getCRCBytes(rawBytes, 2, 18);
                body_1.command = rawBytes[0];
                body_1.subN = rawBytes[1];
                body_1.hrLowByte = rawBytes[2];
                body_1.rwl = new int[5];
                for (int i = 0; i < body_1.rwl.length; i++) {
                    int uint8 = (rawBytes[3 + i] & 0xFF);
                    // 255 marks an empty slot and becomes -1; e.g. 0x40 stays 64.
                    body_1.rwl[i] = uint8 == 255 ? -1 : uint8;
                }
                body_1.motions = new Motion[4];
                // Four 3-byte motion samples fill bytes 8 to 19.
                for (int i = 0; i < body_1.motions.length; i++) {
                    body_1.motions[i] = new Motion(rawBytes[8 + (i * 3)], rawBytes[9 + (i * 3)], rawBytes[10 + (i * 3)]);
                }
                return body_1;
            } else if (n == 2) {
                DataStructure_0x70.Body_2 body_2 = new DataStructure_0x70.Body_2();
                body_2.rawBytes = rawBytes;
                body_2.crcBytes = getCRCBytes(rawBytes, 2, 18);
                body_2.command = rawBytes[0];
                body_2.subN = rawBytes[1];
                body_2.motions = new Motion[6];
                // Six 3-byte motion samples fill bytes 2 to 19.
                for (int i = 0; i < body_2.motions.length; i++) {
                    body_2.motions[i] = new Motion(rawBytes[2 + (i * 3)], rawBytes[3 + (i * 3)], rawBytes[4 + (i * 3)]);
                }
                return body_2;
            } else if (n == 0x3) {
                DataStructure_0x70.End end = new DataStructure_0x70.End();
                end.rawBytes = rawBytes;
                end.command = rawBytes[0];
                end.subN = rawBytes[1];
                // The expected CRC is in bytes 2 and 3. The end frame gets no crcBytes, so it is
                // not part of the checksum input.
                end.crc16 = ByteUtils.byte2UnsignedInt(rawBytes[2], rawBytes[3]);
                return end;
            }

            // An unknown index yields no frame, although the timeout was already cancelled or
            // re-armed above.
            return null;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Fires when the expected frame has not arrived. Counts 0, 1 and 2 send a status-1 ack
            // naming the missing index and re-arm with count plus 1; count 3 gives up with a
            // status-0 ack for the whole record. That allows at most three re-requests.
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
     * Packs the device, the awaited index, the retry count and the delay into the message, so
     * handleMessage can repeat the request with the same delay.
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

        // Clearing first keeps the single-timeout rule.
        mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
        mHandler.sendMessageDelayed(delayMsg, timeoutMs);
    }

    public void sendAck(Device device, int status, int subN, int timeoutMillis) {
        // Without a device no ack is sent; on the timer path this also covers a bundle that lacks
        // a device.
        if (device == null) {
            return;
        }
        AckHandler.sendAck(device, status, subN, timeoutMillis, true, new DefaultCallback());
    }

    /**
     * Same as the five-argument form with a 500 ms delay.
     */
    public void resendMsg(Handler mHandler, Device device, int subN, int reCount) {
        resendMsg(mHandler, device, subN, reCount, 500);
    }
}
