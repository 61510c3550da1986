/*
 * Reassembles one sampling frame from twenty-byte notifications numbered 0 to 29, checks it with a
 * CRC16 and passes it to the listener. parseData hands each notification to the inner DataFactory.
 * Its addPackage decodes the notification and stores it by number. When package 29 arrives, it
 * merges the stored packages in number order into a SampleDataRaw. parseData then acknowledges the
 * frame as good or bad from the CRC result, and a main-thread timer restarted by each earlier
 * package asks the device for a late package up to three times before giving up.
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
import com.brirotro.sdk.dataparser.entries.DataStructure_250HZ;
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

public class DataParser_250HZ implements DataParserInterface {
    /**
     * Each parser instance creates its own factory, so the package buffer and timer belong to that
     * instance alone.
     */
    private DataFactory sampleDataFactory = new DataFactory();
    /**
     * Message code of the missing-package timer; resendMsg removes any pending message with this
     * code before posting, so its handler holds at most one such timer.
     */
    static final int MSG_RECEIVE_FRAME_TIMEOUT = 0x2728;

    @Override
    public void destroy() {
        ParserDestroyer.destroy(this);
    }

    @Override
    public void parseData(Device device, byte[] rawBytes, DeviceDataListener listener) {
        // Null unless this notification was the final package 29, or when the bytes were rejected.
        SampleDataRaw rawData = sampleDataFactory.addPackage(device, rawBytes);

        if (rawData != null) {
            if (rawData.success) {
                Map<String, Object> deviceData = new HashMap<>();
                deviceData.put("data", rawData);
                // 把数据上抛到层
                listener.onReceiveData(device, deviceData);

                // Result 0 with number 255 acknowledges the whole frame; the branch below sends
                // result 1 with the same number when the CRC did not match.
                sendAck(device, 0, 255, 3000);
            } else {
                sendAck(device, 1, 255, 3000);
            }
        }
    }

    /**
     * A null device sends nothing; otherwise the acknowledgement goes through AckHandler with a
     * new DefaultCallback.
     */
    public static void sendAck(Device device, int result, int subN, int timeout) {
        if (device == null) return;
        AckHandler.sendAck(device, result, subN, timeout, true, new DefaultCallback());
    }

    /**
     * The bundle carries everything handleMessage needs to repeat the request: device, awaited
     * package number, retry count and delay. Clearing earlier timeout messages first makes each
     * call replace the running timer instead of adding a second one.
     */
    public void resendMsg(Handler handler, Device device, int subN, int count, int timeout) {
        Message msg = Message.obtain();
        msg.what = MSG_RECEIVE_FRAME_TIMEOUT;
        Bundle data = new Bundle();
        data.putSerializable("device", device);
        data.putInt("subN", subN);
        data.putInt("count", count);
        data.putInt("timeoutMillis", timeout);
        msg.setData(data);
        handler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
        handler.sendMessageDelayed(msg, timeout);
    }

    public void resendMsg(Handler handler, Device device, int subN, int count) {
        resendMsg(handler, device, subN, count, 500);
    }

    public class DataFactory implements Handler.Callback {
        // 暂存分包
        private ArrayList<DataStructure_250HZ.Package> packages = new ArrayList<>();
        private Handler mHandler;

        public DataFactory() {
            // 只是为了保证回调在主线程
            mHandler = new Handler(Looper.getMainLooper(), this);
        }

        /**
         * 收到一包数据，就把它归类到合适的地方
         *
         * @param packages  之前收到的数据包
         */
        private void collectData(ArrayList<DataStructure_250HZ.Package> packages, SampleDataRaw rawData) {
            // Retransmitted packages are appended at the end of the list, so sorting by number
            // restores transmission order before samples are appended.
            Collections.sort(packages, new Comparator<DataStructure_250HZ.Package>() {
                @Override
                public int compare(DataStructure_250HZ.Package o1, DataStructure_250HZ.Package o2) {
                    return o1.subN - o2.subN;
                }
            });

            // Stays 0 when package 0 never arrived, leaving the frame time as the millisecond part
            // alone.
            long seconds = 0;
            for (DataStructure_250HZ.Package pkg : packages) {
                rawData.addRawBytes(pkg.rawContent);
                // 只有加中间的数据，才会添加 crc
                if (pkg.type != DataStructure_250HZ.PackageType.END) {
                    // A non-final package adds bytes 2 to 19, 18 bytes, to the CRC input; a full
                    // frame gives 29 × 18 = 522 bytes here plus 10 from the final package, 532 in
                    // total.
                    byte[] crc = new byte[pkg.rawContent.length - 2];
                    System.arraycopy(pkg.rawContent, 2, crc, 0, crc.length);
                    rawData.addCRCBytes(crc);
                } else {
                    // 结尾数据包 只需要 command 以后的前 10 个字节
                    byte[] temp = new byte[10];
                    // Bytes 2 to 11 are the four ECG samples and the millisecond field; the
                    // checksum in bytes 12 and 13 is left out because it is compared against the
                    // result.
                    System.arraycopy(pkg.rawContent, 2, temp, 0, temp.length);
                    rawData.addCRCBytes(temp);
                }

                if (pkg.type == DataStructure_250HZ.PackageType.HEADER) {
                    DataStructure_250HZ.Header header = (DataStructure_250HZ.Header) pkg;
                    seconds = header.seconds;
                    rawData.putData(DataType.DataKey.leadOn, header.leadOn);
                    rawData.putData(DataType.DataKey.activity, header.activity);
                    rawData.addRRI(header.rri);
                    rawData.addACC(header.motion);
                } else if (pkg.type == DataStructure_250HZ.PackageType.BODY_1) {
                    DataStructure_250HZ.Body_1 body_1 = (DataStructure_250HZ.Body_1) pkg;
                    // ECG samples per full frame: 3 here, 9 in each of packages 2 to 28 (243) and
                    // 4 in the final one, 250 in all.
                    rawData.addACC(body_1.motions);
                    rawData.addECG(body_1.ecg);
                } else if (pkg.type == DataStructure_250HZ.PackageType.BODY_2) {
                    DataStructure_250HZ.Body_2 body_2 = (DataStructure_250HZ.Body_2) pkg;
                    rawData.addECG(body_2.ecg);
                } else if (pkg.type == DataStructure_250HZ.PackageType.END) {
                    DataStructure_250HZ.End end = (DataStructure_250HZ.End) pkg;
                    rawData.addECG(end.ecg);
                    rawData.crc16 = end.crc16;


                    // Computed over whatever packages were collected, not over a fixed count of
                    // 30.
                    int crc16 = CRC16.crc16(rawData.crcBytes);
                    String hexString = Integer.toHexString(crc16).toUpperCase();
                    LogUtils.d("crc16_fw = " + crc16 + ", hexString = 0x" + hexString);

                    // parseData uses this flag to deliver and acknowledge with result 0, or reject
                    // with result 1.
                    rawData.success = rawData.crc16 == crc16;

                    // 收到的数据包不全，补全没有收到的包
                    computeLackFrame(rawData, packages);

                    // Example: seconds 1000 and millis 250 give 1000250 ms.
                    rawData.putData(DataType.DataKey.time, seconds * 1000 + end.millis);
                    rawData.setTime(seconds * 1000 + end.millis);
                }
            }
        }

        /**
         * Walks numbers 0 to 29 against the sorted, duplicate-free list, advancing j only on a
         * match and recording every number that is absent. Example: packages 0, 1 and 3 to 29 give
         * [2]; a list holding only package 29 gives 0 to 28.
         */
        private void computeLackFrame(SampleDataRaw rawData, ArrayList<DataStructure_250HZ.Package> packages) {
            rawData.lackFrame = new ArrayList<>();
            for (int i = 0, j = 0; i < 30; i++) {
                if (j >= packages.size() || i != packages.get(j).subN) {
                    rawData.lackFrame.add(i);
                } else if (i == packages.get(j).subN) {
                    j++;
                }
            }
        }

        private DataStructure_250HZ.Package parsePackage(Device device, byte[] pkg) {
            // Only 20-byte notifications starting with 0x30 or 0x31 are decoded; others return
            // null before the timer is touched.
            if (pkg == null || pkg.length != 20) return null;
            byte command = pkg[0];
            // 检查是否可解析
            if (command != 0x30 && command != 0x31) return null;

            // Every accepted package cancels the pending timer. Packages numbered below 29 then
            // start a 500 ms wait for the next number, while the final package leaves no timer
            // running.
            mHandler.removeMessages(MSG_RECEIVE_FRAME_TIMEOUT);
            // APP 每收到一包数据 （除最后一包数据），重发超时定时器
            if (pkg[1] < 0x1D) resendMsg(mHandler, device, pkg[1] + 1, 0);

            // Package 0: seconds in bytes 2-5, flags in byte 6, five big-endian unsigned 16-bit RR
            // intervals in bytes 7-16 (0x01, 0x2C gives 300), one motion sample in bytes 17-19.
            if (pkg[1] == 0) {
                DataStructure_250HZ.Header header = new DataStructure_250HZ.Header();
                header.rawContent = pkg;
                header.command = pkg[0];
                header.subN = pkg[1];

                header.seconds = TimeUtils.bytes2Time(pkg[2], pkg[3], pkg[4], pkg[5]);
                header.leadOn = (pkg[6] & 0x01) == 0x01;
                header.activity = (pkg[6] & 0x02) == 0x02;
                header.rri = new int[5];
                header.rri[0] = (pkg[7] & 0xFF) << 8 | (pkg[8] & 0xFF);
                header.rri[1] = (pkg[9] & 0xFF) << 8 | (pkg[10] & 0xFF);
                header.rri[2] = (pkg[11] & 0xFF) << 8 | (pkg[12] & 0xFF);
                header.rri[3] = (pkg[13] & 0xFF) << 8 | (pkg[14] & 0xFF);
                header.rri[4] = (pkg[15] & 0xFF) << 8 | (pkg[16] & 0xFF);
                header.motion = new Motion(pkg[17], pkg[18], pkg[19]);

                return header;
            } else if (pkg[1] == 1) {
                DataStructure_250HZ.Body_1 body = new DataStructure_250HZ.Body_1();
                body.rawContent = pkg;

                body.command = pkg[0];
                body.subN = pkg[1];

                body.motions = new Motion[4];
                body.motions[0] = new Motion(pkg[2], pkg[3], pkg[4]);
                body.motions[1] = new Motion(pkg[5], pkg[6], pkg[7]);
                body.motions[2] = new Motion(pkg[8], pkg[9], pkg[10]);
                body.motions[3] = new Motion(pkg[11], pkg[12], pkg[13]);

                body.ecg = new int[3];
                for (int j = 0; j < body.ecg.length; j++) {
                    body.ecg[j] = DataParserUtils.getECG(pkg[14 + j * 2], pkg[14 + j * 2 + 1]);
                }

                return body;
            } else if (1 < pkg[1] && pkg[1] < 0x1D) {
                DataStructure_250HZ.Body_2 body2 = new DataStructure_250HZ.Body_2();
                body2.rawContent = pkg;
                body2.command = pkg[0];
                body2.subN = pkg[1];

                body2.ecg = new int[9];
                for (int j = 0; j < body2.ecg.length; j++) {
                    body2.ecg[j] = DataParserUtils.getECG(pkg[2 + j * 2], pkg[2 + j * 2 + 1]);
                }

                return body2;
            } else if (pkg[1] == 0x1D) {
                DataStructure_250HZ.End end = new DataStructure_250HZ.End();
                end.rawContent = pkg;

                end.command = pkg[0];
                end.subN = pkg[1];

                end.ecg = new int[4];
                for (int j = 0; j < end.ecg.length; j++) {
                    end.ecg[j] = DataParserUtils.getECG(pkg[2 + j * 2], pkg[2 + j * 2 + 1]);
                }

                // 时间毫秒读取
                end.millis = ByteUtils.byte2UnsignedInt(pkg[10], pkg[11]) % 1000;
                end.crc16 = ByteUtils.byte2UnsignedInt(pkg[12], pkg[13]);
                return end;
            } else {
                // 异常包
            }
            return null;
        }

        public SampleDataRaw addPackage(Device device, byte[] pkg) {
            DataStructure_250HZ.Package parsePackage = parsePackage(device, pkg);
            if (parsePackage == null) {
                return null;
            }
            if (parsePackage.type == DataStructure_250HZ.PackageType.HEADER) {
                // A header starts a new frame and discards any leftovers of an unfinished one.
                if (!ListUtils.isEmpty(packages)) packages.clear();
            }
            // Drops an earlier copy with the same number so a retransmission replaces it; walking
            // backwards keeps indices valid during removal.
            for (int k = packages.size() - 1; k >= 0; k--) {
                if (packages.get(k).subN == parsePackage.subN) packages.remove(k);
            }
            packages.add(parsePackage);
            // 收到结尾包，组合数据包，并进行校验，校验不通过，告知固件重发一遍
            if (parsePackage.type == DataStructure_250HZ.PackageType.END) {
                SampleDataRaw rawData = new SampleDataRaw();

                rawData.deviceID = device.getId();
                rawData.deviceSN = device.getSn();
                rawData.deviceName = device.getName();
                rawData.deviceModel = device.getModel();
                rawData.putData(DataType.DataKey.magnification, DeviceInfoUtils.getMagnification(device));

                collectData(packages, rawData);
                // Emptied after merging, so later packages start a fresh frame even if no header
                // precedes them.
                packages.clear();
                return rawData;
            }

            return null;
        }

        public Handler getHandler() {
            return mHandler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main thread when the awaited package is late. Counts 0, 1 and 2 each
            // request the package with result 1 and reschedule. With the 500 ms default, requests
            // go out 500, 1000 and 1500 ms after the last package, and at 2000 ms result 0 with
            // number 255 ends the wait.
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
                    // 放弃这一次收到的内容
                    sendAck(device, 0, 255, 3000);
                }
            }
            // False lets Handler also call its own handleMessage, which a plain Handler leaves
            // empty.
            return false;
        }
    }

}
