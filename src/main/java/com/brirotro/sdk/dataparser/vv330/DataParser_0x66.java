/*
 * Reassembles a frame of 20-byte device packets into one SampleDataRaw sample, checks its CRC16
 * and acknowledges it to the device. Each packet passes from parseData to DataFactory.addPackage,
 * where parsePackage decodes it by its sub-number in byte 1 (0 header, 1 to 29 body kinds, 30
 * end), and the factory buffers it until the end packet arrives. collectData then sorts the
 * buffer, joins the heart, motion and ECG fields, compares the CRC and lists missing sub-numbers,
 * and parseData hands a passing sample to the listener. Meanwhile a main-looper Handler keeps one
 * pending timeout per factory, re-armed by each packet, which repeats a status-1 ack up to three
 * times and then sends a final status-0 ack.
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
import com.brirotro.sdk.dataparser.entries.DataStructure_0x66;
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

public class DataParser_0x66 implements DataParserInterface {
    /**
     * Identifies the single timeout message; resendMsg removes any earlier one with this code
     * before posting, so at most one is pending per Handler.
     */
    private static final int MSG_RECEIVE_FRAME_TIMEOUT = 10024;

    static {
        // Runs once when the class is loaded, before any parser instance exists.
        HRCalculator.init();
    }

    @Override
    public void destroy() {
        ParserDestroyer.destroy(this);
    }

    /**
     * One factory per parser holds the partly received frame and the timeout Handler across
     * parseData calls, so all packets of one frame must go through the same parser instance.
     */
    private DataFactory sampleDataFactory = new DataFactory();

    @Override
    public void parseData(Device device, byte[] data, DeviceDataListener deviceDataListener) {
        SampleDataRaw msg = sampleDataFactory.addPackage(device, data);
        if (msg != null) {
            if (msg.success) {
                Map<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("data", msg);
                if (deviceDataListener != null)
                    deviceDataListener.onReceiveData(device, dataMap);
                sendAck(device, 0, 0xff, 3000);
            } else {
                sendAck(device, 1, 0xff, 3000);
            }
        }
    }

    /**
     * Packs the device, the sub-number to report, the retry count and the delay under the keys
     * that handleMessage reads back, so each retry passes the same delay on to the next.
     */
    public void resendMsg(Handler handler, Device device, int lastPackageSubN, int retryCount, int delay) {
        Message message = Message.obtain();
        message.what = MSG_RECEIVE_FRAME_TIMEOUT;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putInt("subN", lastPackageSubN);
        bundle.putInt("count", retryCount);
        bundle.putInt("timeoutMillis", delay);
        message.setData(bundle);
        // Dropping the old message first keeps a single timeout chain; without it each packet
        // would start another retry sequence.
        handler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
        handler.sendMessageDelayed(message, delay);
    }

    public void sendAck(Device device, int status, int position, int delay) {
        // With a null device no ack is sent; handleMessage can reach this with whatever device its
        // bundle returns.
        if (device == null) {
            return;
        }
        AckHandler.sendAck(device, status, position, delay, true, new DefaultCallback());
    }

    /**
     * Uses the same 500 ms delay that parsePackage passes explicitly.
     */
    public void resendMsg(Handler handler, Device device, int lastPackageSubN, int retryCount) {
        resendMsg(handler, device, lastPackageSubN, retryCount, 500);
    }

    /**
     * Buffers the decoded packets of the frame in progress and owns the timeout Handler; as a
     * Handler.Callback it receives those timeouts in handleMessage below.
     */
    public class DataFactory implements Handler.Callback {
        /**
         * Packets of the current frame in arrival order; they are sorted only in collectData.
         */
        private ArrayList<DataStructure_0x66.Package> packages = new ArrayList<>();
        private Handler mHandler = null;

        public DataFactory() {
            // Bound to the main Looper, so delayed timeouts run on the main thread whatever thread
            // parseData is called from.
            mHandler = new Handler(Looper.getMainLooper(), this);
        }

        /**
         * 1.提取帧头 2.按顺序提取身体 3.提取
         */
        private void collectData(ArrayList<DataStructure_0x66.Package> collectedPackages, SampleDataRaw msg) {
            // Resent packets can arrive out of order; sorting by subN puts the header first and
            // the end packet last, so crc16Bytes[0] from subN 29 is set before the end packet
            // reads it and ECG bytes join in sequence.
            Collections.sort(collectedPackages, new Comparator<DataStructure_0x66.Package>() {
                @Override
                public int compare(DataStructure_0x66.Package o1, DataStructure_0x66.Package o2) {
                    return o1.subN - o2.subN;
                }
            });
            // The high byte comes from subN 29 and the low byte from subN 30; if subN 29 never
            // arrived the high byte stays 0.
            byte crc16Bytes[] = new byte[2];
            // Grows by 15 bytes from subN 2, 18 from each of subN 3 to 28 and 17 from subN 29: a
            // complete frame gives 15 + 26×18 + 17 = 500 bytes, i.e. 250 ECG samples.
            byte ecgBytes[] = new byte[0];
            // Every packet's raw bytes and CRC slice are added to msg in subN order whatever its
            // type, so the recomputed CRC covers the sorted sequence.
            for (DataStructure_0x66.Package onePackage : collectedPackages) {
                msg.addRawBytes(onePackage.rawBytes);
                msg.addCRCBytes(onePackage.crcBytes);
                if (onePackage.type == DataStructure_0x66.PackageType.HEADER) {
                    DataStructure_0x66.Header header = (DataStructure_0x66.Header) onePackage;
                    // Timestamp in milliseconds: seconds 1000 and millis 250 give 1000250.
                    msg.putData(DataType.DataKey.time, header.seconds * 1000L + header.millis);
                    msg.setTime(header.seconds * 1000L + header.millis);
                    msg.putData(DataType.DataKey.leadOn, header.leadOn);
                    msg.putData(DataType.DataKey.activity, header.activity);
                    msg.addRRI(header.rri);
                    msg.addRWL(header.rwl);
                } else if (onePackage.type == DataStructure_0x66.PackageType.BODY_1) {
                    DataStructure_0x66.Body_1 body_1 = (DataStructure_0x66.Body_1) onePackage;
                    msg.addRWL(body_1.rwl);
                    msg.putData(DataType.DataKey.hr, body_1.HR);
                    msg.addACC(body_1.motions);
                } else if (onePackage.type == DataStructure_0x66.PackageType.BODY_2) {
                    DataStructure_0x66.Body_2 body_2 = (DataStructure_0x66.Body_2) onePackage;
                    msg.addACC(body_2.motions);
                    ecgBytes = ArrayUtils.append(ecgBytes, body_2.ecgBytes);
                } else if (onePackage.type == DataStructure_0x66.PackageType.BODY_3) {
                    DataStructure_0x66.Body_3 body_3 = (DataStructure_0x66.Body_3) onePackage;
                    ecgBytes = ArrayUtils.append(ecgBytes, body_3.ecgBytes);
                } else if (onePackage.type == DataStructure_0x66.PackageType.BODY_4) {
                    DataStructure_0x66.Body_4 body_4 = (DataStructure_0x66.Body_4) onePackage;
                    ecgBytes = ArrayUtils.append(ecgBytes, body_4.ecgBytes);
                    crc16Bytes[0] = body_4.crcHighByte;
                } else if (onePackage.type == DataStructure_0x66.PackageType.END) {
                    DataStructure_0x66.End end = (DataStructure_0x66.End) onePackage;
                    crc16Bytes[1] = end.crcLowByte;
                    //-- ECG
                    int ecgData[] = new int[ecgBytes.length / 2];
                    for (int i = 0; i < ecgData.length; i++) {
                        ecgData[i] = DataParserUtils.getECG(ecgBytes[i * 2], ecgBytes[i * 2 + 1]);
                    }
                    msg.putData(DataType.DataKey.ecg, ecgData);
                    //-- crc16
                    msg.crc16 = ByteUtils.byte2UnsignedInt(crc16Bytes[0], crc16Bytes[1]);
                    // Recomputes CRC16 over the bytes gathered by addCRCBytes, and success is true
                    // only if it equals the value carried in subN 29 and 30.
                    int crc16_fw = CRC16.crc16(msg.crcBytes);
                    LogUtils.d("crc16_fw = " + crc16_fw + ", hexString = 0x" + Integer.toHexString(crc16_fw).toUpperCase());
                    msg.success = msg.crc16 == crc16_fw;
                    // lackFrame is filled after the CRC check and does not affect success.
                    computeLackFrame(msg, collectedPackages);
                }
            }
        }

        /**
         * Lists each subN from 0 to 30 that has no package.
         * Expects at most one package per subN: a repeated subN makes every later subN count as
         * missing.
         */
        private void computeLackFrame(SampleDataRaw msg, ArrayList<DataStructure_0x66.Package> collectedPackages) {
            msg.lackFrame = new ArrayList<>();
            int i = 0, j = 0;
            while (i < 31) {
                // Walks the range and the sorted list together: with subNs 0, 1 and 3 to 30
                // present, i=2 meets subN 3 at j and records 2, then i=3 matches and j moves on,
                // so lackFrame is [2].
                if (j < collectedPackages.size() && i == collectedPackages.get(j).subN) {
                    j++;
                } else {
                    msg.lackFrame.add(i);
                }
                i++;
            }
        }

        /**
         * Callers pass offset 2, so the command and subN bytes are left out of the CRC input.
         */
        private byte[] getCRCBytes(byte rawBytes[], int offset, int length) {
            byte crcArray[] = new byte[length];
            System.arraycopy(rawBytes, offset, crcArray, 0, length);
            return crcArray;
        }

        private DataStructure_0x66.Package parsePackage(Device device, byte[] rawBytes) {
            // Anything not exactly 20 bytes is ignored without touching the timeout or the buffer.
            if (rawBytes == null || rawBytes.length != 20) {
                return null;
            }
            // Every 20-byte packet cancels the pending timeout. A new one, asking from subN + 1,
            // is armed only while subN is below 30, so after END the device is not prompted again.
            mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
            if (rawBytes[1] < 30) {
                resendMsg(mHandler, device, rawBytes[1] + 1, 0, 500);
            }
            // The sub-number selects the layout: 0 header, 1 heart rate and four motions, 2 one
            // motion plus ECG, 3 to 28 ECG only, 29 ECG plus the CRC high byte, 30 end; any other
            // value returns null after the timeout step above.
            if (rawBytes[1] == 0) {
                DataStructure_0x66.Header header = new DataStructure_0x66.Header();
                header.rawBytes = rawBytes;
                header.crcBytes = getCRCBytes(rawBytes, 2, rawBytes.length - 2);
                header.command = rawBytes[0];
                header.subN = rawBytes[1];
                header.seconds = TimeUtils.bytes2Time(rawBytes[2], rawBytes[3], rawBytes[4], rawBytes[5]);
                // Only the remainder below 1000 is kept, e.g. a raw 1234 gives 234.
                header.millis = ByteUtils.byte2UnsignedInt(rawBytes[6], rawBytes[7]) % 1000;
                byte mar = rawBytes[8];
                // Bit 0 of the flags byte is lead-on and bit 1 activity; 0x03 sets both.
                header.leadOn = (mar & 0x01) == 0x01;
                header.activity = (mar & 0x02) == 0x02;
                header.rri = new int[5];
                for (int i = 0; i < header.rri.length; i++) {
                    // Five big-endian unsigned 16-bit RR intervals from bytes 9 to 18; e.g. 0x03,
                    // 0x20 gives 800.
                    header.rri[i] = ((int) (rawBytes[9 + i * 2] & 0xff)) << 8 | (rawBytes[9 + i * 2 + 1] & 0xff);
                }
                header.rwl = new int[1];
                for (int i = 0; i < header.rwl.length; i++) {
                    int p = rawBytes[19 + i] & 0xff;
                    // 0xff is stored as -1; any other byte keeps its unsigned value 0 to 254.
                    header.rwl[i] = p == 0xff ? -1 : p;
                }
                return header;
            } else if (rawBytes[1] == 1) {
                DataStructure_0x66.Body_1 body_1 = new DataStructure_0x66.Body_1();
                body_1.rawBytes = rawBytes;
                body_1.crcBytes = getCRCBytes(rawBytes, 2, rawBytes.length - 2);
                body_1.command = rawBytes[0];
                body_1.subN = rawBytes[1];
                body_1.rwl = new int[1];
                for (int i = 0; i < body_1.rwl.length; i++) {
                    int p = rawBytes[2 + i] & 0xff;
                    body_1.rwl[i] = p == 0xff ? -1 : p;
                }
                // Bytes 3 to 5 are skipped; heart rate is read from bytes 6 and 7.
                body_1.HR = ByteUtils.byte2UnsignedInt(rawBytes[6], rawBytes[7]);
                body_1.motions = new Motion[4];
                for (int i = 0; i < body_1.motions.length; i++) {
                    // Four 3-byte motions fill bytes 8 to 19; the last starts at 8 + 3×3 = 17.
                    body_1.motions[i] = new Motion(rawBytes[8 + i * 3],
                            rawBytes[8 + i * 3 + 1],
                            rawBytes[8 + i * 3 + 2]);
                }
                return body_1;
            } else if (2 <= rawBytes[1] && rawBytes[1] < 3) {
                DataStructure_0x66.Body_2 body_2 = new DataStructure_0x66.Body_2();
                body_2.rawBytes = rawBytes;
                body_2.crcBytes = getCRCBytes(rawBytes, 2, rawBytes.length - 2);
                body_2.command = rawBytes[0];
                body_2.subN = rawBytes[1];
                body_2.motions = new Motion[1];
                for (int i = 0; i < body_2.motions.length; i++) {
                    body_2.motions[i] = new Motion(rawBytes[2 + i * 3],
                            rawBytes[2 + i * 3 + 1],
                            rawBytes[2 + i * 3 + 2]);
                }
                body_2.ecgBytes = new byte[15];
                // Bytes 2 to 4 hold the single motion, so the ECG takes the remaining 15 bytes, 5
                // to 19.
                System.arraycopy(rawBytes, 5, body_2.ecgBytes, 0, body_2.ecgBytes.length);
                return body_2;
            } else if (3 <= rawBytes[1] && rawBytes[1] < 29) {
                DataStructure_0x66.Body_3 body_3 = new DataStructure_0x66.Body_3();
                body_3.rawBytes = rawBytes;
                body_3.crcBytes = getCRCBytes(rawBytes, 2, rawBytes.length - 2);
                body_3.command = rawBytes[0];
                body_3.subN = rawBytes[1];
                body_3.ecgBytes = new byte[18];
                System.arraycopy(rawBytes, 2, body_3.ecgBytes, 0, body_3.ecgBytes.length);
                return body_3;
            } else if (rawBytes[1] == 29) {
                DataStructure_0x66.Body_4 body_4 = new DataStructure_0x66.Body_4();
                body_4.rawBytes = rawBytes;
                body_4.crcBytes = getCRCBytes(rawBytes, 2, rawBytes.length - 2);
                body_4.command = rawBytes[0];
                body_4.subN = rawBytes[1];
                // Only 17 ECG bytes, 2 to 18, because byte 19 carries the CRC high byte.
                body_4.ecgBytes = new byte[17];
                System.arraycopy(rawBytes, 2, body_4.ecgBytes, 0, body_4.ecgBytes.length);
                body_4.crcHighByte = rawBytes[19];
                return body_4;
            } else if (rawBytes[1] == 30) {
                DataStructure_0x66.End end = new DataStructure_0x66.End();
                end.rawBytes = rawBytes;
                // The end packet's CRC slice is just bytes 2 and 3, not 18 bytes like the others.
                end.crcBytes = getCRCBytes(rawBytes, 2, 2);
                end.command = rawBytes[0];
                end.subN = rawBytes[1];
                end.crcLowByte = rawBytes[2];
                return end;
            }
            return null;
        }

        public SampleDataRaw addPackage(Device device, byte[] rawBytes) {
            DataStructure_0x66.Package onePackage = parsePackage(device, rawBytes);
            if (onePackage == null) {
                return null;
            }
            // A header starts a new frame, so leftovers of an unfinished earlier frame are
            // dropped; a frame whose header is lost is still assembled at its end packet, with the
            // header fields absent and 0 listed in lackFrame.
            if (onePackage.type == DataStructure_0x66.PackageType.HEADER && !ListUtils.isEmpty(packages)) {
                packages.clear();
            }
            packages.add(onePackage);
            // Only the end packet completes a frame, even with bodies missing; the buffer is then
            // cleared so the next frame starts empty.
            if (onePackage.type == DataStructure_0x66.PackageType.END) {
                SampleDataRaw sampleDataRaw = new SampleDataRaw();
                sampleDataRaw.deviceID = device.getId();
                sampleDataRaw.deviceSN = device.getSn();
                sampleDataRaw.deviceName = device.getName();
                sampleDataRaw.deviceModel = device.getModel();
                sampleDataRaw.putData(DataType.DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                collectData(packages, sampleDataRaw);
                packages.clear();
                return sampleDataRaw;
            }
            return null;
        }

        public Handler getHandler() {
            return mHandler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Trace with the default 500 ms: counts 0, 1 and 2 each send a status-1 ack naming the
            // stored sub-number and post the next timeout with count + 1; at count 3 a status-0
            // ack with 0xff is sent and nothing more is posted until a new packet restarts the
            // chain.
            if (msg.what == MSG_RECEIVE_FRAME_TIMEOUT) {// 帧超时，重发ACK
                Bundle bundle = msg.getData();
                Device device = (Device) bundle.getSerializable("device");
                int lastPackageSubN = bundle.getInt("subN");
                int count = bundle.getInt("count");
                int timeoutMillis = bundle.getInt("timeoutMillis");
                if (count < 3) {
                    sendAck(device, 1, lastPackageSubN, timeoutMillis);
                    resendMsg(mHandler, device, lastPackageSubN, count + 1, timeoutMillis);
                } else {
                    sendAck(device, 0, 0xff, 3000);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    }
}
