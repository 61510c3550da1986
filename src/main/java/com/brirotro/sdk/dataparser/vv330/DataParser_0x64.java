/*
 * Reassembles one sampling record from a stream of 20-byte device frames numbered 0 to 30 in their
 * second byte, then hands it to a listener and acknowledges it. Each frame goes through parseData
 * to the inner DataFactory, which decodes the frame by its number and buffers it. On frame 30 the
 * factory sorts the buffer, copies header, motion, ECG, heart-rate and timing values into a
 * SampleDataRaw, and checks a CRC-16 across the frames. Parsing a frame also cancels and rearms a
 * main-thread timeout for the next frame number; when it fires, the device is asked again up to
 * three times before a final acknowledgement is sent. A new frame 0 discards any partly collected
 * record.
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

/**
 * <p>
 * file path : com.brirotro.sdk.dataparser.vv330
 * <br/>
 */
public class DataParser_0x64 implements DataParserInterface {

    /**
     * Holds the frame buffer and the timeout handler for this parser, so the buffer persists
     * across parseData calls.
     */
    private DataFactory sampleDataFactory;


    public DataParser_0x64() {
        sampleDataFactory = new DataFactory();
    }

    @Override
    public void destroy() {
        ParserDestroyer.destroy(this);
    }


    /**
     * addPackage returns a record only when frame 30 completes it. A record whose CRC matches is
     * wrapped in a map under the key "data" for the listener and acked with 0. One that fails the
     * CRC is not delivered and is acked with 1. Both acks pass 0xFF and 3000 as the other two
     * values.
     */
    @Override
    public void parseData(Device device, byte[] bytes, DeviceDataListener deviceDataListener) {
        SampleDataRaw data = sampleDataFactory.addPackage(device, bytes);

        if (data != null) {
            if (data.success) {
                Map<String, Object> datas = new HashMap<>();
                datas.put("data", data);
                deviceDataListener.onReceiveData(device, datas);

                sendAck(device, 0, 0xFF, 3000);
            } else {
                sendAck(device, 1, 0xFF, 3000);
            }
        }
    }


    /**
     * One message code for the next-frame timeout; each DataFactory posts it to its own Handler,
     * so removeMessages on this code cancels only that factory's pending timeout.
     */
    private static final int MSG_RECEIVE_FRAME_TIMEOUT = 10024;

    /**
     * Arms one timeout that, after interval milliseconds, makes handleMessage ask for frame subN;
     * count is how many requests were already made. Any earlier pending timeout on this handler is
     * removed first, so at most one waits at a time and every new frame restarts the clock.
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
     * Uses a 500 ms wait, the value armed after each arriving frame.
     */
    public void resendMsg(Handler handler, Device device, int subN, int count) {
        resendMsg(handler, device, subN, count, 500);
    }

    /**
     * Ignores a null device. In this class, the second value is the awaited frame number on a
     * timeout and 0xFF otherwise, and the third value is a wait in milliseconds.
     */
    public void sendAck(Device device, int i, int j, int k) {
        if (device == null) return;
        AckHandler.sendAck(device, i, j, k, true, new DefaultCallback());
    }

    /**
     * Inner class so it can reach the outer resendMsg, sendAck and message code; its handler is
     * bound to the main looper, so timeouts run on the main thread.
     */
    public class DataFactory implements Handler.Callback {
        /**
         * Frames of the record being collected, in arrival order; cleared when a record finishes
         * or a new frame 0 arrives.
         */
        private ArrayList<Package> packages;
        private Handler mHandler;

        public DataFactory() {
            packages = new ArrayList<>();
            mHandler = new Handler(Looper.getMainLooper(), this);
        }

        private void collectData(ArrayList<Package> packages, SampleDataRaw sampleData) {
            // Sorting by frame number puts the header first, so its seconds are known when frame
            // 29 builds the time, and puts the end frame last, so the CRC is checked only after
            // every frame's CRC bytes were appended. Frame numbers lie in 0 to 30, so the
            // subtraction cannot overflow.
            Collections.sort(packages, new Comparator<Package>() {
                @Override
                public int compare(Package o1, Package o2) {
                    return o1.subN - o2.subN;
                }
            });
            // Stays 0 if no header frame was received, so the time then counts from 0 seconds.
            long mills = 0;
            // High byte from frame 29, low byte from frame 30; without frame 29 the high byte
            // stays 0.
            byte[] crcBytes = new byte[2];
            for (Package p : packages) {
                // The CRC is computed over the concatenated crcBytes of the frames in sorted
                // order, not over the raw frames.
                sampleData.addRawBytes(p.rawBytes);
                sampleData.addCRCBytes(p.crcBytes);

                if (p.type == PackageType.HEADER) {//包序为0，有包头。
                    Header header = (Header) p;
                    mills = header.seconds;
                    sampleData.putData(DataType.DataKey.leadOn, header.leadOn);
                    sampleData.putData(DataType.DataKey.activity, header.activity);
                    sampleData.addRRI(header.rri);
                    sampleData.addACC(header.motion);
                } else if (p.type == PackageType.BODY_1) {//包序为1，4组运动信号，3个ECG
                    Body_1 body_1 = (Body_1) p;
                    sampleData.addACC(body_1.motions);
                    sampleData.addECG(body_1.ecg);
                } else if (p.type == PackageType.BODY_2) {//包序为2~28，9个ECG
                    Body_2 body_2 = (Body_2) p;
                    sampleData.addECG(body_2.ecg);
                } else if (p.type == PackageType.BODY_3) {//包序为29，4个ECG，毫秒，troy算法心率值，RWL，crcHighByte
                    Body_3 body_3 = (Body_3) p;
                    sampleData.addECG(body_3.ecg);

                    //时间以包头的秒数为起点，加上29包里的毫秒
                    sampleData.putData(DataType.DataKey.time, mills * 1000 + body_3.millis);
                    // For example, a header value of 100 seconds and millis of 250 give 100250,
                    // stored as the time entry and as the record time.
                    sampleData.setTime(mills * 1000 + body_3.millis);
                    sampleData.putData(DataType.DataKey.hr, body_3.Troy_HR);
                    sampleData.addRWL(body_3.rwl);
                    crcBytes[0] = body_3.crcHighByte;
                } else if (p.type == PackageType.END) {//包序为30，crcLowByte
                    End end = (End) p;
                    crcBytes[1] = end.crcLowByte;
                    // Combines the two stored bytes into the CRC the device sent, compared next
                    // with the value computed locally.
                    sampleData.crc16 = ByteUtils.byte2UnsignedInt(crcBytes);

                    int crc16 = CRC16.crc16(sampleData.crcBytes);

                    LogUtils.d("crc16_fw = " + crc16 + ", hexString = 0x" + Integer.toHexString(crc16).toUpperCase());
                    sampleData.success = sampleData.crc16 == crc16;
                    // computeLackFrame only fills lackFrame; success is already decided by the CRC
                    // alone.
                    computeLackFrame(sampleData, packages);
                }
            }
        }

        /**
         * Lists every frame number from 0 to 29 absent from the sorted buffer; 30 is left out
         * because this runs only for a record that contains the end frame. Two indexes walk in
         * step, and the while loop skips repeated numbers, which addPackage does not filter.
         * Example with 0,1,1,3: i=0 and i=1 match, at i=2 the second 1 is skipped and 3 does not
         * match, so 2 is listed; i=3 then matches.
         */
        private void computeLackFrame(SampleDataRaw sampleData, ArrayList<Package> packages) {
            sampleData.lackFrame = new ArrayList<>();
            for (int i = 0, j = 0; i < 30; i++) {
                while (j < packages.size() && packages.get(j).subN < i) {
                    j++;
                }
                if (j < packages.size() && i == packages.get(j).subN) {
                    j++;
                } else {
                    sampleData.lackFrame.add(i);
                }
            }
        }

        /**
         * Copies length bytes from start; a range past the array end makes System.arraycopy throw.
         */
        private byte[] getRCBytes(byte[] bytes, int start, int length) {
            byte[] temp = new byte[length];
            System.arraycopy(bytes, start, temp, 0, length);
            return temp;
        }

        /**
         * Returns null for a frame that is not exactly 20 bytes long or whose signed second byte
         * is outside 0 to 30.
         */
        private Package parsePackage(Device device, byte[] bytes) {
            if (bytes == null || bytes.length != 20) {
                return null;
            }

            // Every frame of valid length cancels the pending timeout. Frames below 30 then arm a
            // 500 ms wait for the next number with count 0. Frame 30 or higher arms nothing, which
            // ends retries for the record.
            mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
            if (bytes[1] < 30) {
                resendMsg(mHandler, device, bytes[1] + 1, 0);
            }

            if (bytes[1] == 0) {
                Header pk = new Header();
                pk.rawBytes = bytes;
                pk.crcBytes = getRCBytes(bytes, 2, 18);

                pk.command = bytes[0];
                pk.subN = bytes[1];

                byte[] reserved = new byte[4];
                System.arraycopy(bytes, 2, reserved, 0, reserved.length);
                // Bytes 2 to 5 give the header's seconds.
                pk.seconds = TimeUtils.bytes2Time(reserved[0], reserved[1], reserved[2], reserved[3]);

                byte leadOnStatus = bytes[6];
                // Bit 0 of byte 6 is leadOn and bit 1 is activity; 0x03 sets both, 0x02 only
                // activity.
                pk.leadOn = (leadOnStatus & 0x01) == 1;
                pk.activity = (leadOnStatus & 0x02) == 2;

                pk.rri = new int[5];
                int offset = 7;
                // Five unsigned big-endian 16-bit RR intervals from bytes 7 to 16; bytes 0x03 0x20
                // give 800.
                for (int j = 0; j < pk.rri.length; j++) {
                    pk.rri[j] = ((bytes[j * 2 + offset] & 0xFF) << 8) | (bytes[j * 2 + offset + 1] & 0xFF);
                }

                offset = 17;
                // Bytes 17, 18 and 19 form one motion sample, read in that order by the
                // post-increments.
                pk.motion = new Motion(bytes[offset++], bytes[offset++], bytes[offset++]);
                return pk;

            } else if (bytes[1] == 1) {
                Body_1 pk = new Body_1();
                pk.rawBytes = bytes;
                pk.crcBytes = getRCBytes(bytes, 2, 18);

                pk.command = bytes[0];
                pk.subN = bytes[1];

                int offset = 2;

                pk.motions = new Motion[4];
                // Four three-byte motion samples fill bytes 2 to 13, leaving pairs from byte 14
                // for three ECG values.
                for (int j = 0; j < pk.motions.length; j++) {
                    pk.motions[j] = new Motion(bytes[j * 3 + offset], bytes[j * 3 + offset + 1], bytes[j * 3 + offset + 2]);
                }

                offset = 14;
                pk.ecg = new int[3];
                for (int j = 0; j < pk.ecg.length; j++) {
                    pk.ecg[j] = DataParserUtils.getECG(bytes[j * 2 + offset], bytes[j * 2 + offset + 1]);
                }
                return pk;

            } else if (2 <= bytes[1] && bytes[1] <= 28) {
                Body_2 pk = new Body_2();
                pk.rawBytes = bytes;
                pk.crcBytes = getRCBytes(bytes, 2, 18);

                pk.command = bytes[0];
                pk.subN = bytes[1];

                int offset = 2;
                pk.ecg = new int[9];
                // Nine ECG values fill the byte pairs from 2 to 19.
                for (int j = 0; j < pk.ecg.length; j++) {
                    pk.ecg[j] = DataParserUtils.getECG(bytes[j * 2 + offset], bytes[j * 2 + offset + 1]);
                }
                return pk;

            } else if (bytes[1] == 29) {
                Body_3 pk = new Body_3();
                pk.rawBytes = bytes;
                // Only bytes 2 to 18 join the CRC input, since byte 19 carries the high half of
                // the CRC itself.
                pk.crcBytes = getRCBytes(bytes, 2, 17);

                pk.command = bytes[0];
                pk.subN = bytes[1];

                int offset = 2;
                pk.ecg = new int[4];
                for (int j = 0; j < pk.ecg.length; j++) {
                    pk.ecg[j] = DataParserUtils.getECG(bytes[j * 2 + offset], bytes[j * 2 + offset + 1]);
                }
                // The modulo keeps millis below 1000; a two-byte value of 1250 becomes 250.
                pk.millis = ByteUtils.byte2UnsignedInt(bytes[10], bytes[11]) % 1000;
                pk.Troy_HR = ByteUtils.byte2UnsignedInt(bytes[12], bytes[13]);

                offset = 14;
                pk.rwl = new int[]{-1, -1, -1, -1, -1};
                // Five values from bytes 14 to 18; 0xFF means no value and is stored as -1, any
                // other byte as 0 to 254.
                for (int j = 0; j < pk.rwl.length; j++) {
                    int temp = bytes[j + offset] & 0xFF;
                    if(temp == 0xFF) {
                        temp = -1;
                    }
                    pk.rwl[j] = temp;
                }
                pk.crcHighByte = bytes[19];
                return pk;

            } else if (bytes[1] == 30) {
                End pk = new End();
                pk.rawBytes = bytes;

                pk.command = bytes[0];
                pk.subN = bytes[1];

                // The end frame contributes only the CRC low byte, from byte 2.
                pk.crcLowByte = bytes[2];
                return pk;
            }

            return null;
        }

        /**
         * Feeds one frame in and returns a finished record only when that frame is number 30;
         * otherwise, or for a rejected frame, returns null. Repeated frame numbers are not
         * filtered, so a resent frame's bytes enter the CRC input twice.
         */
        public SampleDataRaw addPackage(Device device, byte[] bytes) {
            Package pk = parsePackage(device, bytes);

            if (pk == null) {
                return null;
            }

            //清除错乱的数据
            if (pk.type == PackageType.HEADER && !ListUtils.isEmpty(packages)) {
                // A frame 0 while frames are buffered means the previous record never finished;
                // its frames are dropped so they cannot mix into the new one.
                packages.clear();
            }

            packages.add(pk);

            if (pk.type == PackageType.END) {
                // The device must be non-null here, as its identity fields are copied into the
                // record.
                SampleDataRaw sampleData = new SampleDataRaw();
                sampleData.deviceID = device.getId();
                sampleData.deviceSN = device.getSn();
                sampleData.deviceName = device.getName();
                sampleData.deviceModel = device.getModel();
                sampleData.putData(DataType.DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                collectData(packages, sampleData);
                // Cleared after collecting so the next record starts from an empty buffer.
                packages.clear();
                return sampleData;
            }
            return null;
        }

        /**
         * Exposes the same main-looper handler that carries the timeout messages.
         */
        public Handler getHandler() {
            return mHandler;
        }

        /**
         * For count 0, 1 and 2 it re-requests frame subN and rearms with count + 1. With 500 ms
         * waits, the request goes out at 500, 1000 and 1500 ms after the last frame. At 2000 ms,
         * with count 3, it gives up with the same ack as a successful record. Returning false lets
         * the Handler's own handleMessage also run.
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
