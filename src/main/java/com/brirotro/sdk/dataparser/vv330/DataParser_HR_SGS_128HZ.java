/*
 * Reassembles 20-byte notifications into one SampleDataRaw per batch. Each notification has
 * command byte 48 or 49 and a frame index from 0 to 16 in byte 1. parseData hands every
 * notification to the inner DataFactory, which decodes the frame and stores it by index. When the
 * index-16 frame arrives, the factory sorts the frames, joins their ECG, acceleration and RR
 * values, compares the CRC16 and runs the shared static HRCalculator on the ECG. parseData then
 * passes a matching sample to the listener and acks with code 0, or acks with code 1 on a
 * mismatch. Meanwhile each frame arms a main-looper timeout that asks the device for the next
 * index.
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

public class DataParser_HR_SGS_128HZ implements DataParserInterface {

    /**
     * One factory per parser, so each parser instance keeps a single batch in progress at a time.
     */
    private DataFactory sampleDataFactory = new DataFactory();

    /**
     * Message code for the frame timeout; resendMsg removes any queued message with this code
     * first, so a handler holds at most one pending timeout.
     */
    private static final int MSG_RECEIVE_FRAME_TIMEOUT = 10024;

    /**
     * Uses the default 500 ms delay.
     */
    public void resendMsg(Handler handler, Device device, int subN, int count) {
        resendMsg(handler, device, subN, count, 500);
    }

    /**
     * Removing the earlier timeout before posting means each call restarts the countdown instead
     * of stacking messages; the Bundle carries everything handleMessage needs to request the frame
     * again.
     */
    public void resendMsg(Handler handler, Device device, int subN, int count, int timeoutMillis) {
        Message msg = Message.obtain();
        msg.what = MSG_RECEIVE_FRAME_TIMEOUT;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putInt("subN", subN);
        bundle.putInt("count", count);
        bundle.putInt("timeoutMillis", timeoutMillis);
        msg.setData(bundle);
        handler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
        handler.sendMessageDelayed(msg, timeoutMillis);
    }

    /**
     * A null device sends nothing; in this file code 0 closes a batch, code 1 asks for a resend,
     * and subN 0xff refers to the whole batch rather than one index.
     */
    public void sendAck(Device device, int code, int subN, int timeoutMillis) {
        if (device == null) return;
        AckHandler.sendAck(device, code, subN, timeoutMillis, true, new DefaultCallback());
    }

    @Override
    public void destroy() {
        ParserDestroyer.destroy(this);
    }

    @Override
    public void parseData(Device device, byte[] data, DeviceDataListener deviceDataListener) {
        // Stays null until an index-16 frame arrives, so most notifications produce neither a
        // callback nor an ack.
        SampleDataRaw sample = sampleDataFactory.addPackage(device, data);
        if (sample != null) {
            if (sample.success) {
                Map<String, Object> result = new HashMap<>();
                result.put("data", sample);
                if (deviceDataListener != null) {
                    deviceDataListener.onReceiveData(device, result);
                }
                // all frames received and CRC matched
                sendAck(device, 0, 0xff, 3000);
            } else {
                // CRC check failed, request a resend
                sendAck(device, 1, 0xff, 3000);
            }
        }
    }

    /**
     * Runs as the Callback of its own main-looper Handler, so timeout handling happens on the main
     * thread while addPackage runs on the caller's thread.
     */
    public class DataFactory implements Handler.Callback {
        /**
         * Frames of the batch in progress; the dedupe loop in addPackage keeps at most one frame
         * per index, and the list is emptied on a header and after an END.
         */
        private ArrayList<DataStructure_128HZ.Package> packages = new ArrayList<>();
        private Handler mHandler;

        public DataFactory() {
            this.mHandler = new Handler(Looper.getMainLooper(), this);
        }

        public SampleDataRaw addPackage(Device device, byte[] data) {
            DataStructure_128HZ.Package pkg = parsePackage(device, data);

            if (pkg == null) {
                return null;
            } else {
                // A header starts a new batch, so frames left over from an unfinished batch are
                // dropped.
                if (pkg.type == DataStructure_128HZ.PackageType.HEADER) {
                    // reset packages
                    if (!ListUtils.isEmpty(packages)) {
                        packages.clear();
                    }
                }
                // collect data until all data frames are received from the device
                for (int i = packages.size() - 1; i >= 0; i--) {
                    // A repeated index, such as a resent frame, replaces the earlier copy so
                    // collectData sees each index once.
                    if (packages.get(i).subN == pkg.subN) {
                        packages.remove(i);
                    }
                }
                packages.add(pkg);
            }

            // The END frame triggers assembly even if some indices never arrived; those are listed
            // by computeLackFrame.
            if (pkg.type == DataStructure_128HZ.PackageType.END) {
                // This is the last of the data content
                SampleDataRaw sample = new SampleDataRaw();
                sample.deviceID = device.getId();
                sample.deviceSN = device.getSn();
                sample.deviceName = device.getName();
                sample.deviceModel = device.getModel();
                sample.putData(DataType.DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                collectData(packages, sample);
                packages.clear();
                // A full batch holds 3 + 13×9 + 8 = 128 ECG samples, one second at the 128 Hz rate
                // passed here; HRCalculator state is static, so it continues across batches and
                // across parser instances.
                if (HRCalculator.findBeats((int[]) sample.getData(DataType.DataKey.ecg), 128)) {
                    // output Heart rate
                    sample.putData(DataType.DataKey.hr, HRCalculator.getLatestHeartRate());
                }
                return sample;
            }
            return null;
        }

        private DataStructure_128HZ.Package parsePackage(Device device, byte[] data) {
            // Any frame that is not exactly 20 bytes is ignored and leaves the pending timeout
            // untouched.
            if (data == null || data.length != 20) {
                return null;
            }
            byte command = data[0];
            DataStructure_128HZ.Package pkg = null;
            // Only commands 48 and 49 are data frames; any other command returns null.
            if (command == 48 || command == 49) {
                mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
                // Below index 16, a timeout is rearmed to ask for index+1 with retry count 0; an
                // index-16 frame only cancels the timeout, which ends the resend loop.
                if (data[1] < 16) {
                    resendMsg(mHandler, device, data[1] + 1, 0);
                }
                // An index above 16 falls through every branch and returns null, after the timeout
                // has already been rearmed.
                int subN = data[1];
                if (subN == 0) {
                    DataStructure_128HZ.Header header = new DataStructure_128HZ.Header();
                    header.rawContent = data;
                    header.command = data[0];
                    header.subN = data[1];
                    // Time in seconds, 4 bytes
                    header.seconds = TimeUtils.bytes2Time(
                            data[2],
                            data[3],
                            data[4],
                            data[5]
                    );
                    // Bit 0 of byte 6 is the lead-on flag and bit 1 is the activity flag.
                    header.leadOn = ((data[6] & 0x01) == 0x01);
                    header.activity = ((data[6] & 0x02) == 0x02);
                    header.rri = new int[5];
                    // RRI, 5*16bit
                    header.rri[0] = (data[7] & 0xFF) << 8 | (data[8] & 0xFF);
                    header.rri[1] = (data[9] & 0xFF) << 8 | (data[10] & 0xFF);
                    header.rri[2] = (data[11] & 0xFF) << 8 | (data[12] & 0xFF);
                    header.rri[3] = (data[13] & 0xFF) << 8 | (data[14] & 0xFF);
                    header.rri[4] = (data[15] & 0xFF) << 8 | (data[16] & 0xFF);
                    // Motion, x,y,z, 3*8bit
                    header.motion = new Motion(data[17],
                            data[18],
                            data[19]);
                    pkg = header;
                } else if (subN == 1) {
                    DataStructure_128HZ.Body_1 body = new DataStructure_128HZ.Body_1();
                    body.rawContent = data;
                    body.command = data[0];
                    body.subN = data[1];
                    // Motion, 4 * (x,y,z), 12*8bit
                    body.motions = new Motion[4];
                    body.motions[0] = new Motion(data[2], data[3], data[4]);
                    body.motions[1] = new Motion(data[5], data[6], data[7]);
                    body.motions[2] = new Motion(data[8], data[9], data[10]);
                    body.motions[3] = new Motion(data[11], data[12], data[13]);
                    // Three two-byte ECG samples occupy bytes 14–15, 16–17 and 18–19, after the
                    // four motion triples in bytes 2–13.
                    body.ecg = new int[3];
                    for (int i = 0; i < 3; i++) {
                        body.ecg[i] = DataParserUtils.getECG(
                                data[14 + i * 2],
                                data[14 + i * 2 + 1]);
                    }
                    pkg = body;
                } else if (1 < subN && subN < 15) {
                    DataStructure_128HZ.Body_2 body = new DataStructure_128HZ.Body_2();
                    body.rawContent = data;
                    body.command = data[0];
                    body.subN = data[1];
                    body.ecg = new int[9];
                    for (int i = 0; i < 9; i++) {
                        body.ecg[i] = DataParserUtils.getECG(
                                data[2 + i * 2],
                                data[2 + i * 2 + 1]);
                    }
                    pkg = body;
                } else if (subN == 15) {
                    DataStructure_128HZ.Body_3 body = new DataStructure_128HZ.Body_3();
                    body.rawContent = data;
                    body.command = data[0];
                    body.subN = data[1];
                    // Eight samples in bytes 2–17; bytes 18–19 hold the millisecond part of the
                    // batch time.
                    body.ecg = new int[8];
                    for (int i = 0; i < 8; i++) {
                        body.ecg[i] = DataParserUtils.getECG(
                                data[2 + i * 2],
                                data[2 + i * 2 + 1]);
                    }
                    // The modulo keeps the value in 0–999 so it can be added to whole seconds; a
                    // raw 1250 becomes 250.
                    body.millis = ByteUtils.byte2UnsignedInt(data[18], data[19]) % 1000;
                    pkg = body;
                } else if (subN == 16) {
                    // This is the last of the data content
                    DataStructure_128HZ.End end = new DataStructure_128HZ.End();
                    end.rawContent = data;
                    end.command = data[0];
                    end.subN = data[1];
                    // Checking Code CRC16, 16 bits
                    end.crc16 = ByteUtils.byte2UnsignedInt(
                            data[2],
                            data[3]);
                    pkg = end;
                }
            }
            return pkg;
        }

        private void collectData(final ArrayList<DataStructure_128HZ.Package> pkgs, SampleDataRaw sample) {
            // Stays 0 if no header was kept; sorting puts the header (index 0) before Body_3
            // (index 15), so its seconds are set before the time is built.
            long start = 0;

            // Sorting by index is needed because replaced frames are appended at the end and
            // frames may arrive out of order; computeLackFrame also relies on this order.
            Collections.sort(pkgs, new Comparator<DataStructure_128HZ.Package>() {
                @Override
                public int compare(DataStructure_128HZ.Package lhs, DataStructure_128HZ.Package rhs) {
                    return lhs.subN - rhs.subN;
                }
            });

            for (DataStructure_128HZ.Package pkg : pkgs) {
                // The raw bytes of every kept frame, including END, are appended in index order.
                sample.addRawBytes(pkg.rawContent);
                if (pkg.type != DataStructure_128HZ.PackageType.END) {
                    // CRC covers every frame except the END frame, without its first two bytes
                    byte[] crcBytes = new byte[pkg.rawContent.length - 2];
                    System.arraycopy(pkg.rawContent, 2, crcBytes, 0, pkg.rawContent.length - 2);
                    sample.addCRCBytes(crcBytes);
                }
                if (pkg.type == DataStructure_128HZ.PackageType.HEADER) {
                    DataStructure_128HZ.Header h = (DataStructure_128HZ.Header) pkg;
                    start = h.seconds;
                    sample.putData(DataType.DataKey.leadOn, h.leadOn);
                    sample.putData(DataType.DataKey.activity, h.activity);
                    sample.addRRI(h.rri);
                    sample.addACC(h.motion);
                } else if (pkg.type == DataStructure_128HZ.PackageType.BODY_1) {
                    DataStructure_128HZ.Body_1 b = (DataStructure_128HZ.Body_1) pkg;
                    sample.addACC(b.motions);
                    sample.addECG(b.ecg);
                } else if (pkg.type == DataStructure_128HZ.PackageType.BODY_2) {
                    DataStructure_128HZ.Body_2 b = (DataStructure_128HZ.Body_2) pkg;
                    sample.addECG(b.ecg);
                } else if (pkg.type == DataStructure_128HZ.PackageType.BODY_3) {
                    DataStructure_128HZ.Body_3 b = (DataStructure_128HZ.Body_3) pkg;
                    sample.addECG(b.ecg);
                    // Header seconds times 1000 plus the millisecond part; seconds 100 and millis
                    // 250 give 100250.
                    sample.putData(DataType.DataKey.time, b.millis + 1000L * start);
                    sample.setTime(b.millis + 1000L * start);
                } else if (pkg.type == DataStructure_128HZ.PackageType.END) {
                    sample.crc16 = ((DataStructure_128HZ.End) pkg).crc16;
                    // END has the highest index and so comes last after sorting, so every CRC
                    // input is already collected when the checksum is computed.
                    int crc16 = CRC16.crc16(sample.crcBytes);
                    String hexString = Integer.toHexString(crc16).toUpperCase();
                    LogUtils.d("crc16_fw = " + crc16 + ", hexString = 0x" + hexString);
                    // Success depends only on the checksum comparison; missing indices are
                    // reported separately in lackFrame.
                    sample.success = (sample.crc16 == crc16);
                    computeLackFrame(sample, pkgs);
                }
            }
        }

        /**
         * Walks indices 0–16 with a cursor into the sorted, deduplicated list. With indices 0, 1
         * and 3–16 held, i=2 meets the frame with index 3, so 2 is recorded and the cursor stays;
         * i=3 then matches. The result is [2].
         */
        private void computeLackFrame(SampleDataRaw sample, ArrayList<DataStructure_128HZ.Package> pkgs) {
            sample.lackFrame = new ArrayList<>();
            // Seventeen indices, 0 through 16.
            int lackFrameCount = 17;
            int anInt = 0;
            for (int i = 0; i < lackFrameCount; i++) {
                if (anInt >= pkgs.size() || i != pkgs.get(anInt).subN) {
                    sample.lackFrame.add(i);
                } else {
                    anInt++;
                }
            }
        }

        public Handler getHandler() {
            return mHandler;
        }

        @Override
        public boolean handleMessage(Message msg) {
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
                    // callback and break the loop
                    DataParser_HR_SGS_128HZ.this.sendAck(device, 0, 0xff, 3000);
                }
            }
            // Returning false lets the Handler's own handleMessage run as well, and that does
            // nothing for a plain Handler.
            return false;
        }

    }

    static {
        // Runs once when the class loads, not per instance, so every parser shares the same
        // detector state.
        HRCalculator.init();
    }

}
