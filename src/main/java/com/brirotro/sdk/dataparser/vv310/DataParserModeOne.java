/*
 * Reassembles 20-byte mode-one frames into samples of RR intervals, motion and related data, and
 * delivers them on the main thread. parseData routes frames by byte 2 to one of two DataFactory
 * buffers, 0x01 realtime and 0x02 flash. The factory decodes each frame with parseFrame into a
 * header, body or end package by byte 3 and buffers it. On an end package it merges the buffer
 * with collectData and acknowledges the device. parseData then drops samples not newer than the
 * last accepted one of the same kind and posts the rest to the listener.
 */
package com.brirotro.sdk.dataparser.vv310;

import android.os.Handler;
import android.os.Looper;

import com.brirotro.sdk.DefaultCallback;
import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;
import com.brirotro.sdk.dataparser.DataParserInterface;
import com.brirotro.sdk.dataparser.ParserDestroyer;
import com.brirotro.sdk.dataparser.entries.DataStructure_ModeOne;
import com.brirotro.sdk.dataparser.entries.SampleDataRaw;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
import com.brirotro.sdk.dataparser.utils.DataParserUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.WorkMode;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.BleParserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DataParserModeOne implements DataParserInterface {
    /**
     * Time of the last delivered flash and realtime sample; a new sample must be strictly later to
     * be delivered.
     */
    private long timeFlash;
    private long timeRealtime;
    private Handler mMainHandler;

    private DataFactory flashFactory;
    private DataFactory realtimeFactory;

    private static final String KEY_device = "device";
    private static final String KEY_timeoutMillis = "timeoutMillis";
    private static final String KEY_subN = "subN";
    private static final String KEY_count = "count";
    private static final String KEY_isFlash = "isFlash";
    static final int MSG_RECEIVE_FRAME_TIMEOUT = 10024;

    public DataParserModeOne() {
        flashFactory = new DataFactory();
        realtimeFactory = new DataFactory();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 根据数据包区别 解析数据
     *
     * @param rawBytes
     * @return
     */
    public static DataStructure_ModeOne.Package parseFrame(byte[] rawBytes) {
        // Byte 3 is the sequence number: 0 is the header, 1 and 2 are bodies, 3 is the end.
        // Because bytes are signed, values 0x80–0xFF also compare below 0x03 and are parsed as
        // bodies; any other value gives null.
        if (rawBytes[3] == (byte) 0x00) {
            // packageTypeHead
            DataStructure_ModeOne.Header header = new DataStructure_ModeOne.Header();
            header.rawContent = rawBytes;
            header.command = rawBytes[2];
            header.subN = rawBytes[3];
            // Header layout: bytes 4–9 time, byte 10 lead-on flag, then three big-endian RR
            // values.
            header.isLeadOn = rawBytes[10] == (byte) 0x01;

            byte[] timeBytes = new byte[6];
            System.arraycopy(rawBytes, 4, timeBytes, 0, 6);
            Date date = DataParserUtils.getDate(timeBytes);
            header.time = date == null ? 0 : date.getTime();

            int[] rri = new int[3];
            for (int i = 6; i < 9; i++) {
                // i from 6 to 8 gives start positions 11, 13 and 15, so the RR values come from
                // byte pairs 11–12, 13–14 and 15–16.
                int startPos = (i * 2) - 1;
                int PositiveValue = ((((rawBytes[startPos] & 0xFF) << 8)) | (rawBytes[startPos + 1] & 0xFF));
                rri[i - 6] = PositiveValue;
            }
            header.rri = rri;
            return header;
        } else if (rawBytes[3] < 0x03) {
            DataStructure_ModeOne.Body body = new DataStructure_ModeOne.Body();
            body.rawContent = rawBytes;
            body.command = rawBytes[2];
            body.subN = rawBytes[3];
            body.rri = new int[1];
            // Body layout: one RR value in bytes 4–5, then four x/y/z motion triples starting at
            // bytes 6, 9, 12 and 15, covering bytes 6–17.
            body.rri[0] = (((rawBytes[4] & 0xFF) << 8) | (rawBytes[5] & 0xFF)); //rri
            Motion[] motion = new Motion[4];
            for (int i = 2; i < 6; i++) {
                int startPosition = i * 3;
                Motion m = new Motion(BleParserUtils.checkOneByteValue(rawBytes[startPosition] & 0xFF)
                        , BleParserUtils.checkOneByteValue(rawBytes[startPosition + 1] & 0xFF)
                        , BleParserUtils.checkOneByteValue(rawBytes[startPosition + 2] & 0xFF));
                motion[i - 2] = m;
            }
            body.acc = motion;
            return body;
        } else if (rawBytes[3] == 0x03) {
            DataStructure_ModeOne.End end = new DataStructure_ModeOne.End();
            end.rawContent = rawBytes;
            end.command = rawBytes[2];
            end.subN = rawBytes[3];
            // End layout: two motion triples in bytes 6–11 and five unsigned values in bytes
            // 12–16.
            int[] rwl = new int[5];
            for (int i = 12; i < 17; i++) {
                rwl[i - 12] = (rawBytes[i] & 0xFF);
            }
            Motion[] motion = new Motion[2];
            for (int i = 2; i < 4; i++) {
                int startPosition = i * 3;
                Motion m = new Motion(BleParserUtils.checkOneByteValue(rawBytes[startPosition] & 0xFF)
                        , BleParserUtils.checkOneByteValue(rawBytes[startPosition + 1] & 0xFF)
                        , BleParserUtils.checkOneByteValue(rawBytes[startPosition + 2] & 0xFF));
                motion[i - 2] = m;
            }
            end.acc = motion;
            end.rwl = rwl;
            return end;
        }
        return null;
    }

    /**
     * 收集所有数据包，然后存入SampleDataRaw
     *
     * @param packages
     * @param dataRaw
     */
    private static SampleDataRaw collectData(ArrayList<DataStructure_ModeOne.Package> packages, SampleDataRaw dataRaw) {
        // Sorts the caller's list in place by sequence number, so the header's values are added
        // before the bodies' and the end's, whatever order the frames arrived in.
        Collections.sort(packages, new Comparator<DataStructure_ModeOne.Package>() {
            @Override
            public int compare(DataStructure_ModeOne.Package o1, DataStructure_ModeOne.Package o2) {
                return o1.subN - o2.subN;
            }
        });
        boolean checkSumResult = true;
        boolean orderValid = false;
        for (DataStructure_ModeOne.Package pkg : packages) {
            dataRaw.addRawBytes(pkg.rawContent);
            checkSumResult = checkSumResult && DataParserUtils.checkSumOK(pkg.rawContent);
            if (pkg.type == DataStructure_ModeOne.PackageType.HEADER) {
                DataStructure_ModeOne.Header h = (DataStructure_ModeOne.Header) pkg;
                // The header's time is stored both as a data entry and as the sample time, and the
                // end's flash flag is what parseData and the ack read back.
                dataRaw.putData(DataType.DataKey.time, h.time);
                dataRaw.setTime(h.time);
                dataRaw.putData(DataType.DataKey.leadOn, h.isLeadOn);
                dataRaw.addRRI(h.rri);
            } else if (pkg.type == DataStructure_ModeOne.PackageType.BODY) {
                DataStructure_ModeOne.Body b = (DataStructure_ModeOne.Body) pkg;
                dataRaw.addRRI(b.rri);
                dataRaw.addACC(b.acc);
            } else if (pkg.type == DataStructure_ModeOne.PackageType.END) {
                DataStructure_ModeOne.End e = (DataStructure_ModeOne.End) pkg;
                dataRaw.addACC(e.acc);
                dataRaw.addRWL(e.rwl);
                dataRaw.putData(DataType.DataKey.flash, e.isFlash());
            }
        }

        // The set is accepted only with exactly four packages whose sequence numbers rise by one:
        // 0,1,2,3 passes, while a duplicate as in 0,1,1,3 gives steps 1,0,2 and fails.
        if (packages.size() == 4) {
            DataStructure_ModeOne.Package pkg1 = packages.get(0);
            DataStructure_ModeOne.Package pkg2 = packages.get(1);
            DataStructure_ModeOne.Package pkg3 = packages.get(2);
            DataStructure_ModeOne.Package pkg4 = packages.get(3);
            int index1 = pkg2.getSubN() - pkg1.getSubN();
            int index2 = pkg3.getSubN() - pkg2.getSubN();
            int index3 = pkg4.getSubN() - pkg3.getSubN();
            orderValid = index1 == 1 && index2 == 1 && index3 == 1;
        } else {
            LogUtils.w("package size error, size = " + packages.size());
        }
        // checkSumResult is not used: VV310_VitalBleManager drops frames failing the checksum before
        // decryption, and decrypted frames no longer match their checksum.
        dataRaw.success = orderValid;
        return dataRaw;
    }

    /**
     * 发送给设备的ack
     */
    private static void sendAck(Device device, int result, boolean isFlash, int subN, int timeoutMillis) {
        AckHandler.send310Ack(device, result, subN, timeoutMillis, isFlash, 2, true,
                new DefaultCallback());
    }

    @Override
    public void parseData(final Device device, byte[] data, final DeviceDataListener callback) {
        if (data == null || data.length != 20) {
            return;
        }
        SampleData sampleData = null;
        // Frames with a type byte other than 0x01 or 0x02 are ignored, and a buffer returns a
        // sample only when an end frame completes it.
        byte type = data[2];
        if (type == (byte) 0x02) {//flash
            sampleData = flashFactory.addFrame(device, data);
        } else if (type == (byte) 0x01) {
            sampleData = realtimeFactory.addFrame(device, data);
        }
        if (sampleData != null) {
            long t = sampleData.getData(DataType.DataKey.time);
            // The stream checked here comes from the end frame's flash flag, not the routing byte.
            // With timeFlash at 1000, a flash sample with time 1000 is dropped and one with 1001
            // is delivered.
            boolean isFlash = sampleData.getData(DataType.DataKey.flash);
            if (isFlash) {
                if (timeFlash >= t) {
                    return;
                }
                timeFlash = t;
            } else {
                if (timeRealtime >= t) {
                    return;
                }
                timeRealtime = t;
            }
            final SampleData s = sampleData;
            VitalLog.printI("handleDataReceived -- onReceiveModeData: mode one");
            LogUtils.v(s.toString());
            final Map<String, Object> ret = new HashMap<>();
            ret.put("data", s);
            ret.put("type", WorkMode.ONE_RRIACC);
            if (callback != null) {
                // The listener is always called on the main thread, whichever thread delivered the
                // frame.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReceiveData(device, ret);
                    }
                });
            }
        }
    }

    /**
     * Zeroing both times lets the next sample of either stream through whatever its time, as long
     * as it is positive.
     */
    public void resetTag() {
        timeRealtime = 0;
        timeFlash = 0;
    }

    @Override
    public void destroy() {
        ParserDestroyer.destroy(this);
    }

    /**
     * Buffers the packages of one sample for a single stream and counts consecutive rejected sets.
     */
    public static class DataFactory {
        private int count = 0;
        private ArrayList<DataStructure_ModeOne.Package> packages = new ArrayList<>();

        /**
         * 添加一个包
         *
         * @param device
         * @param pkg
         * @param packages
         * @return
         */
        private SampleData addPackage(Device device, DataStructure_ModeOne.Package pkg, ArrayList<DataStructure_ModeOne.Package> packages) {
            // A header starts a new set, discarding any packages left from an incomplete one.
            if (pkg.type == DataStructure_ModeOne.PackageType.HEADER) {
                packages.clear();
            }
            packages.add(pkg);
            if (pkg.type == DataStructure_ModeOne.PackageType.END) {
                SampleDataRaw data = new SampleDataRaw();
                data.deviceID = device.getId();
                data.deviceSN = device.getSn();
                data.deviceName = device.getName();
                data.deviceModel = device.getModel();

                data.putData(DataType.DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                data.putData(DataType.DataKey.accAccuracy, DeviceInfoUtils.getAccSamplingAccuracy(device));
                // collectData fills the sample and sets success from the package order check.
                collectData(packages, data);
                // ack result: 0 = accepted, 1 = resend
                if (data.success) {
                    count = 0;
                    sendAck(device, 0, (Boolean) data.getData(DataType.DataKey.flash), 0xFF, 3000);
                } else {
                    // Up to three consecutive failures ask the device to resend and return
                    // nothing. On the fourth the counter is 3, so the set is acknowledged with 0
                    // and returned even though success is false.
                    if (count < 3) {
                        sendAck(device, 1, (Boolean) data.getData(DataType.DataKey.flash), 0xFF, 3000);
                        count = count + 1;
                        packages.clear();
                        return null;
                    } else {
                        count = 0;
                        sendAck(device, 0, (Boolean) data.getData(DataType.DataKey.flash), 0xFF, 3000);
                    }
                }
                // Clearing here means the frame after an end starts an empty buffer even if no
                // header follows.
                packages.clear();
                return data;
            }
            return null;
        }

        /**
         * parse a byte array to a package
         *
         * @param device
         * @param data
         * @return
         */
        private DataStructure_ModeOne.Package parsePackage(Device device, byte[] data) {
            // Only 20-byte frames are parsed, which covers every byte offset parseFrame reads.
            if (data == null || data.length != 20) {
                return null;
            }
            DataStructure_ModeOne.Package pkg = parseFrame(data);
            return pkg;
        }

        /**
         * 添加一个包, 完成整包解析返回SampleData
         *
         * @param device
         * @param data
         * @return
         */
        public SampleData addFrame(Device device, byte[] data) {
            DataStructure_ModeOne.Package pkg = parsePackage(device, data);
            if (pkg != null) {
                return addPackage(device, pkg, packages);
            }
            return null;
        }
    }
}
