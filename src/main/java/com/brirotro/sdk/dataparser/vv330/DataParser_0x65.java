/*
 * Reassembles one sampling record from 17 device frames of 20 bytes, numbered 0 to 16 in their
 * second byte, then delivers it to a listener and acknowledges it. parseData passes each frame to
 * the inner DataFactory, which decodes it by number and drops a frame whose number is already
 * buffered. On frame 16 the factory sorts the buffer, builds a SampleDataRaw with time, lead
 * status, RR intervals, heart rate, motion and ECG, and checks it against a CRC-16 carried in the
 * last frame. Each parsed frame also rearms a main-thread timeout for the next number, which
 * re-requests that frame up to three times before a final acknowledgement. A new frame 0 discards
 * any partly collected record.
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
import com.brirotro.sdk.dataparser.entries.DataStructure_0x65.Body_1;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x65.Body_2;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x65.End;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x65.Header;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x65.Package;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x65.PackageType;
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

/**
 * <p>
 * file path : com.brirotro.sdk.dataparser.vv330
 * <br/>
 */
public class DataParser_0x65 implements DataParserInterface {

    private DataFactory sampleDataFactory;

    static {
        // Runs once when the class is initialized, before any parser instance exists.
        HRCalculator.init();
    }

    public DataParser_0x65() {
        sampleDataFactory = new DataFactory();
    }

    @Override
    public void destroy() {
        ParserDestroyer.destroy(this);
    }


    /**
     * Only a record whose CRC matches is delivered, under the key "data", and only when a listener
     * is given. The device is still acked with 0 on a match and 1 on a mismatch when no listener
     * is set. Frames that do not complete a record get no ack here.
     */
    @Override
    public void parseData(Device device, byte[] bytes, DeviceDataListener deviceDataListener) {
        SampleDataRaw data = sampleDataFactory.addPackage(device, bytes);

        if (data != null) {
            if (data.success) {
                Map<String, Object> datas = new HashMap<>();
                datas.put("data", data);
                if(deviceDataListener != null) {
                    deviceDataListener.onReceiveData(device, datas);
                }

                sendAck(device, 0, 0xFF, 3000);
            } else {
                sendAck(device, 1, 0xFF, 3000);
            }
        }
    }


    /**
     * Message code of the next-frame timeout on each factory's own handler.
     */
    private static final int MSG_RECEIVE_FRAME_TIMEOUT = 10024;

    /**
     * Posts the timeout carrying device, awaited frame, retry count and interval, after removing
     * any pending one so each frame restarts the wait.
     */
    public void resendMsg(Handler handler, Device device, int subN, int count, int interval) {
        Message msg = Message.obtain();
        msg.what = MSG_RECEIVE_FRAME_TIMEOUT;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putInt("subN", subN);
        bundle.putInt("count", count);
        bundle.putInt("timeoutMillis", interval);
        msg.setData(bundle);
        handler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
        handler.sendMessageDelayed(msg, interval);
    }

    /**
     * Uses the 500 ms wait armed after each arriving frame.
     */
    public void resendMsg(Handler handler, Device device, int subN, int count) {
        resendMsg(handler, device, subN, count, 500);
    }

    /**
     * Ignores a null device; otherwise passes the code, the frame number or 0xFF, and the wait
     * time to AckHandler.
     */
    public void sendAck(Device device, int i, int j, int k) {
        if (device == null) return;
        AckHandler.sendAck(device, i, j, k, true, new DefaultCallback());
    }

    /**
     * Keeps the frame buffer and a main-looper handler, so timeout handling runs on the main
     * thread.
     */
    public class DataFactory implements Handler.Callback  {
        private ArrayList<Package> packages;
        private Handler mHandler;

        public DataFactory() {
            packages = new ArrayList<>();
            mHandler = new Handler(Looper.getMainLooper(), this);
        }

        private void collectData(ArrayList<Package> packages, SampleDataRaw sampleData) {
            // Sorting puts frame 0 first, so the heart-rate high byte is stored before frame 1
            // combines it, and frame 16 last, so the CRC is checked after all CRC bytes are
            // appended.
            Collections.sort(packages, new Comparator<Package>() {
                @Override
                public int compare(Package o1, Package o2) {
                    return o1.subN - o2.subN;
                }
            });
            // High byte from frame 0, low byte from frame 1; without frame 0 the high byte stays
            // 0.
            byte[] hrBytes = new byte[2];
            for (Package p : packages) {
                sampleData.addRawBytes(p.rawBytes);
                sampleData.addCRCBytes(p.crcBytes);

                if (p.type == PackageType.HEADER) {//包序为0，有包头。
                    Header header = (Header) p;
                    // For example, 100 seconds and 250 millis give 100250; the 1000L keeps the
                    // product in long arithmetic.
                    sampleData.putData(DataType.DataKey.time, header.seconds * 1000L + header.millis);
                    sampleData.setTime(header.seconds * 1000L + header.millis);
                    sampleData.putData(DataType.DataKey.leadOn, header.leadOn);
                    sampleData.putData(DataType.DataKey.activity, header.activity);
                    hrBytes[0] = header.hrHighByte;
                    sampleData.addRRI(header.rri);
                } else if (p.type == PackageType.BODY_1) {//包序为1，心率低字节，5组运动信号，1个ECG
                    Body_1 body_1 = (Body_1) p;
                    hrBytes[1] = body_1.hrLowByte;
                    // Heart rate is stored once frame 1 supplies the second byte.
                    sampleData.putData(DataType.DataKey.hr, ByteUtils.byte2UnsignedInt(hrBytes));
                    sampleData.addACC(body_1.motions);
                    sampleData.addECG(body_1.ecg);
                } else if (p.type == PackageType.BODY_2) {//包序为2~15，9个ECG
                    Body_2 body_2 = (Body_2) p;
                    sampleData.addECG(body_2.ecg);
                } else if (p.type == PackageType.END) {//包序为16，1个ECG，crc16
                    End end = (End) p;
                    sampleData.addECG(end.ecg);
                    sampleData.crc16 = end.crc16;
                    // The computed value covers every frame's crcBytes, including frame 16's ECG
                    // bytes but not the CRC it carries.
                    int crc16 = CRC16.crc16(sampleData.crcBytes);
                    LogUtils.d("crc16_fw = " + crc16 + ", hexString = 0x" + Integer.toHexString(crc16).toUpperCase());

                    sampleData.success =sampleData.crc16 == crc16;
                    computeLackFrame(sampleData, packages);

                }
            }
        }

        /**
         * Lists each number 0 to 16 absent from the sorted buffer. One index walks the buffer and
         * advances only on a match, which suffices because addPackage keeps numbers unique. With
         * 0,1,3,...,16, at i=2 the entry 3 does not match, so 2 is listed and j stays; then i=3
         * matches it.
         */
        private void computeLackFrame(SampleDataRaw sampleData, ArrayList<Package> packages) {
            sampleData.lackFrame = new ArrayList<>();
            for (int i = 0, j = 0; i < 17; i++) {
                if (j < packages.size() && i == packages.get(j).subN) {
                    j++;
                } else {
                    sampleData.lackFrame.add(i);
                }
            }
        }

        /**
         * Copies endLen bytes from start; a range past the array end makes System.arraycopy throw.
         */
        private byte[] getCRCBytes(byte[] bytes, int start, int endLen) {
            byte[] temp = new byte[endLen];
            System.arraycopy(bytes, start, temp, 0, endLen);
            return temp;
        }

        /**
         * Returns null for a frame that is not 20 bytes long or is numbered outside 0 to 16.
         */
        private Package parsePackage(Device device, byte[] bytes) {
            if (bytes == null || bytes.length != 20) {
                return null;
            }

            // Any frame of valid length cancels the pending timeout. Frames below 16 then arm a
            // new 500 ms wait for the next number, so frame 16 or above ends retries.
            mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
            if (bytes[1] < 16) {
                resendMsg(mHandler, device, bytes[1] + 1, 0);
            }

            if (bytes[1] == 0) {
                Header pk = new Header();
                pk.rawBytes = bytes;
                pk.crcBytes = getCRCBytes(bytes, 2, 18);

                pk.command = bytes[0];
                pk.subN = bytes[1];

                byte[] reserved = new byte[4];
                System.arraycopy(bytes, 2, reserved, 0, reserved.length);
                pk.seconds = TimeUtils.bytes2Time(reserved[0], reserved[1], reserved[2], reserved[3]);
                // Bytes 2 to 5 give seconds; bytes 6 and 7 modulo 1000 give millis, so 1250
                // becomes 250.
                pk.millis = ByteUtils.byte2UnsignedInt(bytes[6], bytes[7]) % 1000;

                byte leadOnStatus = bytes[8];
                // Bit 0 of byte 8 is leadOn and bit 1 is activity.
                pk.leadOn = (leadOnStatus & 0x01) == 1;
                pk.activity = (leadOnStatus & 0x02) == 2;

                pk.rri = new int[5];
                int offset = 9;
                // Five unsigned big-endian 16-bit RR intervals from bytes 9 to 18; bytes 0x03 0x20
                // give 800.
                for (int j = 0; j < pk.rri.length; j++) {
                    pk.rri[j] = ((bytes[j * 2 + offset] & 0xFF) << 8) | (bytes[j * 2 + offset + 1] & 0xFF);
                }

                pk.hrHighByte = bytes[19];
                return pk;

            } else if (bytes[1] == 1) {
                Body_1 pk = new Body_1();
                pk.rawBytes = bytes;
                pk.crcBytes = getCRCBytes(bytes, 2, 18);

                pk.command = bytes[0];
                pk.subN = bytes[1];

                pk.hrLowByte = bytes[2];

                int offset = 3;
                pk.motions = new Motion[5];
                // Five three-byte motion samples fill bytes 3 to 17, leaving bytes 18 and 19 for
                // one ECG value.
                for (int j = 0; j < pk.motions.length; j++) {
                    pk.motions[j] = new Motion(bytes[j * 3 + offset], bytes[j * 3 + offset + 1], bytes[j * 3 + offset + 2]);
                }

                pk.ecg = new int[1];
                pk.ecg[0] = DataParserUtils.getECG(bytes[18], bytes[19]);
                return pk;

            } else if (2 <= bytes[1] && bytes[1] <= 15) {
                Body_2 pk = new Body_2();
                pk.rawBytes = bytes;
                pk.crcBytes = getCRCBytes(bytes, 2, 18);

                pk.command = bytes[0];
                pk.subN = bytes[1];

                int offset = 2;
                pk.ecg = new int[9];
                for (int j = 0; j < pk.ecg.length; j++) {
                    pk.ecg[j] = DataParserUtils.getECG(bytes[j * 2 + offset], bytes[j * 2 + offset + 1]);
                }
                return pk;

            } else if (bytes[1] == 16) {
                End pk = new End();
                pk.rawBytes = bytes;
                // Only bytes 2 and 3, the ECG value, join the CRC input; bytes 4 and 5 hold the
                // CRC itself.
                pk.crcBytes = getCRCBytes(bytes, 2, 2);

                pk.command = bytes[0];
                pk.subN = bytes[1];

                pk.ecg = new int[1];
                pk.ecg[0] = DataParserUtils.getECG(bytes[2], bytes[3]);
                pk.crc16 = ByteUtils.byte2UnsignedInt(bytes[4], bytes[5]);
                return pk;
            }

            return null;
        }

        /**
         * Returns a record only on frame 16. A rejected frame, or one whose number is already
         * buffered, yields null and is dropped.
         */
        public SampleDataRaw addPackage(Device device, byte[] bytes) {
            Package pk = parsePackage(device, bytes);

            if (pk == null) {
                return null;
            }

            //清除错乱的数据
            if (pk.type == PackageType.HEADER && !ListUtils.isEmpty(packages)) {
                // The clear runs before the duplicate check, so a repeated frame 0 restarts the
                // record instead of being ignored.
                packages.clear();
            }

            // A number already present means a resent frame; the first copy is kept.
            for (Package p : packages) {
                if (p.subN == pk.subN) {
                    return null;
                }
            }

            packages.add(pk);

            if (pk.type == PackageType.END) {
                SampleDataRaw sampleData = new SampleDataRaw();
                sampleData.deviceID = device.getId();
                sampleData.deviceSN = device.getSn();
                sampleData.deviceName = device.getName();
                sampleData.deviceModel = device.getModel();
                sampleData.putData(DataType.DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                collectData(packages, sampleData);
                // Cleared so the next record starts from an empty buffer.
                packages.clear();
                return sampleData;
            }
            return null;
        }

        public Handler getHandler() {
            return mHandler;
        }

        /**
         * For count 0 to 2 it re-requests frame subN and rearms with count + 1. At count 3, 2000
         * ms after the last frame with 500 ms waits, it sends ack 0 with 0xFF and stops. Returning
         * false also lets the Handler's own handleMessage run.
         */
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_RECEIVE_FRAME_TIMEOUT) {
                Bundle bundle = msg.getData();
                Device device = (Device) bundle.getSerializable("device");
                int subN = bundle.getInt("subN");
                int count = bundle.getInt("count");
                int interval = bundle.getInt("timeoutMillis");
                if(count < 3) {
                    sendAck(device, 1, subN, interval);
                    resendMsg(mHandler, device, subN, count + 1, interval);
                } else {
                    sendAck(device, 0, 0xFF, 3000);
                }
            }
            return false;
        }
    }
}
