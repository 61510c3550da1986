/*
 * Rebuilds one sample record from a run of 20-byte device frames numbered 0 to 30, hands it to the
 * listener and acknowledges it. parseData passes each frame to the inner DataFactory, which parses
 * it by its sequence byte (index 1) into a header, body or end package and buffers it by that
 * number. When the end frame arrives, the buffer is merged into a SampleDataRaw and checked
 * against a CRC16. A timer on a main-looper Handler is re-armed on each valid frame; if the next
 * frame is late, it sends up to three acks naming the expected frame before a final ack. The frame
 * buffer and the Handler belong to the one factory and persist across parseData calls.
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
import com.brirotro.sdk.dataparser.entries.DataStructure_0x64.Body_1;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x64.Body_2;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x64.Body_3;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x64.End;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x64.Header;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x64.Package;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x64.PackageType;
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

public class DataParser_0x36 implements DataParserInterface {

    private static final int MSG_RECEIVE_FRAME_TIMEOUT = 10024;

    /**
     * One factory per parser, so frames buffered by earlier parseData calls are still there when
     * the end frame arrives.
     */
    private DataFactory sampleDataFactory = new DataFactory();

    @Override
    public void destroy() {
        ParserDestroyer.destroy(this);
    }

    @Override
    public void parseData(Device device, byte[] data, DeviceDataListener dataListener) {
        // Null means the frame was rejected or the record is not complete yet; no ack is sent here
        // in that case.
        SampleDataRaw sampleData = sampleDataFactory.addPackage(device, data);
        if (sampleData != null) {
            // success is true only when the received CRC equals the computed one: ack status 0
            // after delivery, status 1 without delivery.
            if (sampleData.success) {
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("data", sampleData);
                dataListener.onReceiveData(device, resultMap);
                sendAck(device, 0, 0xFF, 3000);
            } else {
                sendAck(device, 1, 0xFF, 3000);
            }
        }
    }

    /**
     * Posts one delayed timeout carrying the device, the expected frame number, the retry count
     * and the delay; removing pending messages first means a newer call always replaces the older
     * timer.
     */
    public void resendMsg(Handler handler, Device device, int subN, int count, int timeoutMillis) {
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

    public void sendAck(Device device, int status, int index, int timeout) {
        if (device == null) return;
        AckHandler.sendAck(device, status, index, timeout, true, new DefaultCallback());
    }

    /**
     * Uses a 500 ms delay; parsePackage arms the timer through this overload for every valid
     * frame.
     */
    public void resendMsg(Handler handler, Device device, int subN, int count) {
        resendMsg(handler, device, subN, count, 500);
    }

    /**
     * Collects the frames of one record in packages and also serves as the Handler.Callback for
     * the frame timeout.
     */
    public class DataFactory implements Handler.Callback {

        private ArrayList<Package> packages = new ArrayList<>();

        private Handler mHandler = new Handler(Looper.getMainLooper(), this);

        private void collectData(ArrayList<Package> packages, SampleDataRaw data) {
            // Sorts by frame number so raw bytes, CRC input and ECG samples are appended in frame
            // order, even if a resent frame arrived late; addPackage keeps each number at most
            // once.
            Collections.sort(packages, new Comparator<Package>() {
                @Override
                public int compare(Package o1, Package o2) {
                    return o1.subN - o2.subN;
                }
            });
            // Stays 0 if no header was buffered, so the time becomes just the millis part;
            // crcBytes gets its high byte from frame 29 and its low byte from frame 30.
            long systemTime = 0;
            byte[] crcBytes = new byte[2];
            for (Package pkg : packages) {
                data.addRawBytes(pkg.rawBytes);
                data.addCRCBytes(pkg.crcBytes);
                if (pkg.type == PackageType.HEADER) {
                    Header header = (Header) pkg;
                    systemTime = header.seconds;
                    data.putData(DataType.DataKey.leadOn, header.leadOn);
                    data.putData(DataType.DataKey.activity, header.activity);
                    data.addRRI(header.rri);
                    data.addACC(header.motion);
                } else if (pkg.type == PackageType.BODY_1) {
                    Body_1 body = (Body_1) pkg;
                    data.addACC(body.motions);
                    data.addECG(body.ecg);
                } else if (pkg.type == PackageType.BODY_2) {
                    Body_2 body = (Body_2) pkg;
                    data.addECG(body.ecg);
                } else if (pkg.type == PackageType.BODY_3) {
                    Body_3 body = (Body_3) pkg;
                    data.addECG(body.ecg);
                    // Example: header seconds 100 and millis 250 give 100 * 1000 + 250 = 100250.
                    data.putData(DataType.DataKey.time, systemTime * 1000 + body.millis);
                    data.setTime(systemTime * 1000 + body.millis);
                    data.putData(DataType.DataKey.hr, body.Troy_HR);
                    data.addRWL(body.rwl);
                    crcBytes[0] = body.crcHighByte;
                } else if (pkg.type == PackageType.END) {
                    End end = (End) pkg;
                    crcBytes[1] = end.crcLowByte;
                    // Compares the two CRC bytes carried by frames 29 and 30 with a CRC16 over the
                    // concatenated CRC inputs of all buffered frames.
                    data.crc16 = ByteUtils.byte2UnsignedInt(crcBytes);
                    int crc16_fw = CRC16.crc16(data.crcBytes);
                    LogUtils.d("crc16_fw = " + crc16_fw + ", hexString = 0x" + Integer.toHexString(crc16_fw).toUpperCase());
                    data.success = !(data.crc16 != crc16_fw);
                    computeLackFrame(data, packages);
                }
            }
        }

        /**
         * Walks 0 to 29 alongside the sorted, duplicate-free list; for example, frames 0, 1 and 3
         * to 30 give lackFrame [2]. Frame 30 is never listed, since the loop stops at 29.
         */
        private void computeLackFrame(SampleDataRaw data, ArrayList<Package> packages) {
            data.lackFrame = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < 30; i++) {
                if (index < packages.size() && i == packages.get(index).subN) {
                    index++;
                    continue;
                }
                data.lackFrame.add(i);
            }
        }

        private byte[] getRCBytes(byte[] bytes, int from, int size) {
            byte[] crcBytes = new byte[size];
            System.arraycopy(bytes, from, crcBytes, 0, size);
            return crcBytes;
        }

        /**
         * Parses a 20-byte frame into a package structure.
         */
        private Package parsePackage(Device device, byte[] rawBytes) {
            if (rawBytes == null)
                return null;
            // Frames that are null or not 20 bytes long return before the timer is touched, so any
            // pending timeout keeps running.
            if (rawBytes.length != 20)
                return null;

            // Each valid frame cancels the pending timeout; frames below 30 arm a new one
            // expecting the next number with count 0. A sequence byte above 127 reads as negative,
            // so it arms the timer and then matches no branch.
            mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
            if (rawBytes[1] < 30)
                resendMsg(mHandler, device, rawBytes[1] + 1, 0);

            if (rawBytes[1] == 0) {
                Header header = new Header();
                header.rawBytes = rawBytes;
                // Frames 0 to 28 feed bytes 2 to 19 (18 bytes) into the CRC; frame 29 feeds only
                // 17, leaving out its last byte, which is the CRC high byte.
                header.crcBytes = getRCBytes(rawBytes, 2, 18);
                header.command = rawBytes[0];
                header.subN = rawBytes[1];
                header.seconds = TimeUtils.bytes2Time(rawBytes[2], rawBytes[3], rawBytes[4], rawBytes[5]);
                byte data6 = rawBytes[6];
                // Bit 0 of byte 6 gives leadOn, bit 1 gives activity.
                header.leadOn = ((data6 & 0x01) == 0x01);
                header.activity = ((data6 & 0x02) == 0x02);
                header.rri = new int[5];
                for (int i = 0; i < header.rri.length; i++) {
                    // Five big-endian 16-bit values from bytes 7 to 16; for example 0x03, 0x20
                    // gives 800.
                    header.rri[i] = ((rawBytes[7 + i * 2] & 0xff) << 8) | (rawBytes[7 + i * 2 + 1] & 0xff);
                }
                header.motion = new Motion(rawBytes[17], rawBytes[18], rawBytes[19]);
                return header;
            } else if (rawBytes[1] == 1) {
                Body_1 body_1 = new Body_1();
                body_1.rawBytes = rawBytes;
                body_1.crcBytes = getRCBytes(rawBytes, 2, 18);
                body_1.command = rawBytes[0];
                body_1.subN = rawBytes[1];
                body_1.motions = new Motion[4];
                for (int i = 0; i < body_1.motions.length; i++) {
                    // Four 3-byte motion samples from bytes 2 to 13, then three 2-byte ECG samples
                    // from bytes 14 to 19.
                    body_1.motions[i] = new Motion(rawBytes[2 + i * 3], rawBytes[3 + i * 3], rawBytes[4 + i * 3]);
                }
                body_1.ecg = new int[3];
                for (int i = 0; i < body_1.ecg.length; i++) {
                    body_1.ecg[i] = DataParserUtils.getECG(rawBytes[14 + i * 2], rawBytes[14 + i * 2 + 1]);
                }
                return body_1;
            } else if (2 <= rawBytes[1] && rawBytes[1] <= 28) {
                Body_2 body_2 = new Body_2();
                body_2.rawBytes = rawBytes;
                body_2.crcBytes = getRCBytes(rawBytes, 2, 18);
                body_2.command = rawBytes[0];
                body_2.subN = rawBytes[1];
                // Nine 2-byte ECG samples fill bytes 2 to 19.
                body_2.ecg = new int[9];
                for (int i = 0; i < body_2.ecg.length; i++) {
                    body_2.ecg[i] = DataParserUtils.getECG(rawBytes[2 + i * 2], rawBytes[2 + i * 2 + 1]);
                }
                return body_2;
            } else if (rawBytes[1] == 29) {
                Body_3 body_3 = new Body_3();
                body_3.rawBytes = rawBytes;
                body_3.crcBytes = getRCBytes(rawBytes, 2, 17);
                body_3.command = rawBytes[0];
                body_3.subN = rawBytes[1];
                body_3.ecg = new int[4];
                for (int i = 0; i < body_3.ecg.length; i++) {
                    body_3.ecg[i] = DataParserUtils.getECG(rawBytes[2 + i * 2], rawBytes[2 + i * 2 + 1]);
                }
                // Bytes 10 and 11 are read unsigned and reduced modulo 1000, so 1250 becomes 250.
                body_3.millis = ByteUtils.byte2UnsignedInt(rawBytes[10], rawBytes[11]) % 1000;
                body_3.Troy_HR = ByteUtils.byte2UnsignedInt(rawBytes[12], rawBytes[13]);
                body_3.rwl = new int[]{-1, -1, -1, -1, -1};
                for (int i = 0; i < body_3.rwl.length; i++) {
                    // Five bytes from 14 to 18; 0xFF becomes -1 and any other byte is kept as 0 to
                    // 254.
                    int value = rawBytes[14 + i] & 0xFF;
                    if (value == 0xFF) {
                        value = -1;
                    }
                    body_3.rwl[i] = value;
                }
                body_3.crcHighByte = rawBytes[19];
                return body_3;
            } else if (rawBytes[1] == 30) {
                End end = new End();
                end.rawBytes = rawBytes;
                end.command = rawBytes[0];
                end.subN = rawBytes[1];
                // The end frame carries only the CRC low byte in byte 2 and sets no CRC input.
                end.crcLowByte = rawBytes[2];
                return end;
            }
            return null;
        }

        public SampleDataRaw addPackage(Device device, byte[] rawBytes) {
            Package pkg = parsePackage(device, rawBytes);
            if (pkg == null) {
                return null;
            }
            // A header starts a new record, so frames left over from an unfinished record are
            // dropped.
            if (pkg.type == PackageType.HEADER && !ListUtils.isEmpty(packages)) {
                packages.clear();
            }
            // Removes any earlier copy of the same frame number so a resent frame replaces it;
            // iterating backwards keeps indexes valid while removing.
            for (int i = packages.size() - 1; i >= 0; i--) {
                if (packages.get(i).subN == pkg.subN) {
                    packages.remove(i);
                }
            }
            packages.add(pkg);
            // The end frame completes the record even when frames are missing; the gaps show up in
            // lackFrame and usually in a CRC mismatch.
            if (pkg.type == PackageType.END) {
                SampleDataRaw sampleDataRaw = new SampleDataRaw();
                sampleDataRaw.deviceID = device.getId();
                sampleDataRaw.deviceSN = device.getSn();
                sampleDataRaw.deviceName = device.getName();
                sampleDataRaw.deviceModel = device.getModel();
                sampleDataRaw.putData(DataType.DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                collectData(packages, sampleDataRaw);
                // Cleared after merging, so the next record starts empty.
                packages.clear();
                return sampleDataRaw;
            } else {
                return null;
            }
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
                int timeout = bundle.getInt("timeoutMillis");
                // Counts 0, 1 and 2 each send status 1 with the expected frame number and re-arm
                // at the same delay; at count 3 a status 0 ack with index 0xFF ends the retries.
                // With 500 ms, retries fire at 0.5, 1 and 1.5 s and the final ack at 2 s.
                if (count < 3) {
                    sendAck(device, 1, subN, timeout);
                    resendMsg(mHandler, device, subN, count + 1, timeout);
                } else {
                    sendAck(device, 0, 0xFF, 3000);
                }
            }
            return false;
        }
    }
}
