/*
 * Reassembles one sample from a device into a SampleDataRaw. The device sends it as a run of
 * 20-byte packets, first under command 0x40 and then under 0x41. parseData hands each packet to
 * one static DataFactory, whose addPackage decodes it by its second byte and buffers it. On the
 * closing packet of each half, addPackage checks a CRC16 over that half's payload bytes, sorted by
 * sub-number. A 0x40 header empties the buffer to start a new sample, and only the 0x41 End
 * packet, with a good CRC and a buffer running from header to End, yields a sample for the
 * listener. Acks go through resendMsg, which sends at once and has the factory's main-looper
 * handler repeat the ack every 3000 ms until another ack replaces it.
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
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.dataparser.entries.DataStructure_0x40_41;
import com.brirotro.sdk.dataparser.entries.SampleDataRaw;
import com.brirotro.sdk.dataparser.newparser.protocol.AckHandler;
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
import java.util.List;
import java.util.Map;

public class DataParser_0x40_41 {
    /**
     * One factory and its buffer are shared by every instance of this parser and by every device
     * passed in, so packets are grouped only by arrival order, not by device.
     */
    private static DataFactory sampleDataFactory = new DataFactory();

    /**
     * These are carried as the tag in the resend bundle, not as Message.what; resendMsg maps the
     * failure tag to ack status 1 and the success tag to status 0.
     */
    static final int MSG_RESEND_FAILD_ACK_MSG = 10024;
    static final int MSG_RESEND_SUCCESS_ACK_MSG = 10025;

    /**
     * Caps how often a success ack is repeated in handleMessage; with Integer.MAX_VALUE the
     * repeats in practice end only when a later resendMsg cancels them.
     */
    private static final int sMaxCount = Integer.MAX_VALUE;
    /**
     * A failure ack is repeated while its count is below this, then handleMessage switches the
     * chain to a success ack with count 1.
     */
    private static final int sInvalidMaxCount = 5;

    /**
     * Sends the ack for the tag right away, then schedules the next step of the chain 3000 ms
     * later on the given handler, with device, count and tag carried in the message bundle for
     * handleMessage.
     */
    public static void resendMsg(Handler handler, Device device, int count, int tag) {
        int ackStatus = tag == MSG_RESEND_FAILD_ACK_MSG ? 1 : 0;
        sendAck(device, ackStatus, 0xFF);

        android.os.Message msg = android.os.Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putInt("count", count);
        bundle.putInt("tag", tag);
        msg.setData(bundle);
        // Dropping every pending message first keeps one resend chain per handler, so a new ack
        // status replaces the one being repeated rather than running beside it.
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(msg, 3000);
    }

    /**
     * Does nothing for a null device; otherwise passes status, detail status, a 3000 value and a
     * DefaultCallback on to AckHandler.
     */
    public static void sendAck(Device device, int status, int detailStatus) {
        if (device == null) {
            return;
        }
        AckHandler.sendAck(device, status, detailStatus, 3000, true, new DefaultCallback());
    }

    /**
     * Starts a fresh chain at count 0; status here is one of the two MSG_RESEND tags, not an ack
     * status byte.
     */
    public static void sendAckMsg(Handler handler, Device device, int status) {
        resendMsg(handler, device, 0, status);
    }


    /**
     * Calls the listener only when this packet completes a sample; partial, unknown or rejected
     * packets return quietly. The sample goes into the map under the key "data".
     */
    public void parseData(Device device, byte[] rawBytes, DeviceDataListener listener) {
        SampleDataRaw sampleData = sampleDataFactory.addPackage(device, rawBytes);

        if (sampleData != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("data", sampleData);
            listener.onReceiveData(device, data);
        }
    }

    /**
     * Holds the packets of the sample being assembled and acts as the Handler.Callback that drives
     * ack repeats on the main looper.
     */
    public static class DataFactory implements Handler.Callback {

        /**
         * Packets in arrival order, with both commands mixed; getSortedPackages restores order by
         * sub-number when a half closes.
         */
        private ArrayList<DataStructure_0x40_41.Package> packages = new ArrayList<>();

        /**
         * Bound to the main looper, so handleMessage runs on the main thread whichever thread
         * calls addPackage.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper(), this);


        public Handler getHandler() {
            return mHandler;
        }

        /**
         * Decodes a single packet: byte 0 is the command and byte 1 is the unsigned sub-number
         * that selects the layout. Anything not exactly 20 bytes long, any other command, and any
         * sub-number past 227 give null, which addPackage drops. crcBytes keeps the slice of the
         * packet, starting at byte 2, that counts toward the half's CRC.
         */
        private DataStructure_0x40_41.Package parsePackage(Device device, byte[] rawBytes) {
            if (rawBytes == null || rawBytes.length != 20) {
                return null;
            }

            int command = ByteUtils.toUnsignedInt(rawBytes[0]);
            int subN = ByteUtils.toUnsignedInt(rawBytes[1]);

            if (command == 0x40) {
                if (subN == 0) {//Header
                    DataStructure_0x40_41.Header pkg = new DataStructure_0x40_41.Header();
                    pkg.rawContent = rawBytes;

                    // A header feeds bytes 2 to 18 into the CRC, 17 bytes in all, so byte 19 is
                    // left out.
                    byte[] crcBytes = new byte[17];
                    System.arraycopy(rawBytes, 2, crcBytes, 0, crcBytes.length);
                    pkg.crcBytes = crcBytes;

                    pkg.command = command;
                    pkg.subN = subN;
                    pkg.seconds = TimeUtils.bytes2Time(rawBytes[2], rawBytes[3], rawBytes[4], rawBytes[5]);
                    pkg.millis = ByteUtils.byte2UnsignedInt(rawBytes[6], rawBytes[7]);
                    pkg.leadOn = rawBytes[8] == 1;

                    int[] rri = new int[5];
                    // Each RR value is a big-endian unsigned 16-bit number from one byte pair; for
                    // example, 0x03, 0x20 gives 800. The five pairs fill bytes 9 to 18.
                    rri[0] = (int) (rawBytes[9] & 0xFF) << 8 | (0xFF & rawBytes[10]);
                    rri[1] = (int) (rawBytes[11] & 0xFF) << 8 | (0xFF & rawBytes[12]);
                    rri[2] = (int) (rawBytes[13] & 0xFF) << 8 | (0xFF & rawBytes[14]);
                    rri[3] = (int) (rawBytes[15] & 0xFF) << 8 | (0xFF & rawBytes[16]);
                    rri[4] = (int) (rawBytes[17] & 0xFF) << 8 | (0xFF & rawBytes[18]);
                    pkg.rri = rri;

                    return pkg;
                } else if (1 <= subN && subN <= 27) {//body_1
                    DataStructure_0x40_41.Body_1 pkg = new DataStructure_0x40_41.Body_1();
                    pkg.rawContent = rawBytes;

                    byte[] crcBytes = new byte[18];
                    System.arraycopy(rawBytes, 2, crcBytes, 0, crcBytes.length);
                    pkg.crcBytes = crcBytes;

                    pkg.command = command;
                    pkg.subN = subN;

                    // Nine signed samples fill bytes 2 to 19, two bytes each.
                    pkg.ecg = new int[9];
                    for (int i = 0; i < pkg.ecg.length; i++) {
                        pkg.ecg[i] = getECG(rawBytes[2 + 2 * i], rawBytes[2 + 2 * i + 1]);
                    }

                    return pkg;
                } else if (subN == 28) {//body_2
                    DataStructure_0x40_41.Body_2 pkg = new DataStructure_0x40_41.Body_2();
                    pkg.rawContent = rawBytes;

                    byte[] crcBytes = new byte[18];
                    System.arraycopy(rawBytes, 2, crcBytes, 0, crcBytes.length);
                    pkg.crcBytes = crcBytes;

                    pkg.command = command;
                    pkg.subN = subN;

                    // Seven ECG samples fill bytes 2 to 15, so with 27 Body_1 packets a full
                    // sample carries 27 × 9 + 7 = 250 ECG values.
                    pkg.ecg = new int[7];
                    for (int i = 0; i < pkg.ecg.length; i++) {
                        pkg.ecg[i] = getECG(rawBytes[2 + 2 * i], rawBytes[2 + 2 * i + 1]);
                    }
                    // The count of motion records that collectData later decodes; the last two
                    // bytes of this packet start the motion byte stream.
                    pkg.length = ByteUtils.byte2UnsignedInt(rawBytes[16], rawBytes[17]);

                    byte[] accBytes = new byte[2];
                    System.arraycopy(rawBytes, 18, accBytes, 0, accBytes.length);
                    pkg.accBytes = accBytes;

                    return pkg;
                } else if (29 <= subN && subN <= 226) {//body_3
                    DataStructure_0x40_41.Body_3 pkg = new DataStructure_0x40_41.Body_3();
                    pkg.rawContent = rawBytes;

                    byte[] crcBytes = new byte[18];
                    System.arraycopy(rawBytes, 2, crcBytes, 0, crcBytes.length);
                    pkg.crcBytes = crcBytes;

                    pkg.command = command;
                    pkg.subN = subN;

                    // Body_3 packets carry only motion bytes, 2 to 19, and the same bytes are
                    // their CRC slice.
                    byte[] accBytes = new byte[18];
                    System.arraycopy(rawBytes, 2, accBytes, 0, accBytes.length);
                    pkg.accBytes = accBytes;

                    return pkg;
                } else if (subN == 227) {//body_4
                    DataStructure_0x40_41.Body_4 pkg = new DataStructure_0x40_41.Body_4();
                    pkg.rawContent = rawBytes;

                    // Only bytes 2 to 11 carry data and feed the CRC. Bytes 12 and 13 hold the
                    // expected CRC16 for the whole 0x40 half, and the rest is not read. A full
                    // half gives 17 + 27 × 18 + 18 + 198 × 18 + 10 = 4095 CRC bytes.
                    byte[] crcBytes = new byte[10];
                    System.arraycopy(rawBytes, 2, crcBytes, 0, crcBytes.length);
                    pkg.crcBytes = crcBytes;

                    pkg.command = command;
                    pkg.subN = subN;

                    byte[] accBytes = new byte[10];
                    System.arraycopy(rawBytes, 2, accBytes, 0, accBytes.length);
                    pkg.accBytes = accBytes;
                    pkg.crc16 = ByteUtils.byte2UnsignedInt(rawBytes[12], rawBytes[13]);

                    return pkg;
                }
            } else if (command == 0x41) {
                if (subN == 0) {//body_5
                    DataStructure_0x40_41.Body_5 pkg = new DataStructure_0x40_41.Body_5();
                    pkg.rawContent = rawBytes;

                    byte[] crcBytes = new byte[18];
                    System.arraycopy(rawBytes, 2, crcBytes, 0, crcBytes.length);
                    pkg.crcBytes = crcBytes;

                    pkg.command = command;
                    pkg.subN = subN;
                    pkg.seconds = TimeUtils.bytes2Time(rawBytes[2], rawBytes[3], rawBytes[4], rawBytes[5]);
                    pkg.millis = ByteUtils.byte2UnsignedInt(rawBytes[6], rawBytes[7]);
                    pkg.leadOn = rawBytes[8] == 1;
                    // This length is kept on the packet, but collectData takes the motion count
                    // only from Body_2.
                    pkg.length = ByteUtils.byte2UnsignedInt(rawBytes[9], rawBytes[10]);

                    // Bytes 11 to 19 continue the motion stream begun in the 0x40 half.
                    byte[] accBytes = new byte[9];
                    System.arraycopy(rawBytes, 11, accBytes, 0, accBytes.length);
                    pkg.accBytes = accBytes;

                    return pkg;
                } else if (1 <= subN && subN <= 165) {//body_6
                    DataStructure_0x40_41.Body_6 pkg = new DataStructure_0x40_41.Body_6();
                    pkg.rawContent = rawBytes;

                    byte[] crcBytes = new byte[18];
                    System.arraycopy(rawBytes, 2, crcBytes, 0, crcBytes.length);
                    pkg.crcBytes = crcBytes;

                    pkg.command = command;
                    pkg.subN = subN;

                    byte[] accBytes = new byte[18];
                    System.arraycopy(rawBytes, 2, accBytes, 0, accBytes.length);
                    pkg.accBytes = accBytes;

                    return pkg;
                } else if (subN == 166) {//body_7
                    DataStructure_0x40_41.Body_7 pkg = new DataStructure_0x40_41.Body_7();
                    pkg.rawContent = rawBytes;

                    byte[] crcBytes = new byte[18];
                    System.arraycopy(rawBytes, 2, crcBytes, 0, crcBytes.length);
                    pkg.crcBytes = crcBytes;

                    pkg.command = command;
                    pkg.subN = subN;

                    // Body_7 splits its payload: bytes 2 to 10 end the motion stream, and bytes 11
                    // to 19 start the stream of per-record confidence bytes.
                    byte[] accBytes = new byte[9];
                    System.arraycopy(rawBytes, 2, accBytes, 0, accBytes.length);
                    pkg.accBytes = accBytes;

                    byte[] timeBytes = new byte[9];
                    System.arraycopy(rawBytes, 11, timeBytes, 0, timeBytes.length);
                    pkg.timeBytes = timeBytes;

                    return pkg;
                } else if (167 <= subN && subN <= 226) {//body_8
                    DataStructure_0x40_41.Body_8 pkg = new DataStructure_0x40_41.Body_8();
                    pkg.rawContent = rawBytes;

                    byte[] crcBytes = new byte[18];
                    System.arraycopy(rawBytes, 2, crcBytes, 0, crcBytes.length);
                    pkg.crcBytes = crcBytes;

                    pkg.command = command;
                    pkg.subN = subN;

                    // Body_8 is all confidence bytes, 2 to 19.
                    byte[] timeBytes = new byte[18];
                    System.arraycopy(rawBytes, 2, timeBytes, 0, timeBytes.length);
                    pkg.timeBytes = timeBytes;

                    return pkg;
                } else if (subN == 227) {//end
                    DataStructure_0x40_41.End pkg = new DataStructure_0x40_41.End();
                    pkg.rawContent = rawBytes;

                    // Bytes 2 to 10 close the confidence stream and feed the CRC; a full 0x41 half
                    // gives 18 + 165 × 18 + 18 + 60 × 18 + 9 = 4095 bytes. Bytes 11 and 12 hold
                    // the half's expected CRC16.
                    byte[] crcBytes = new byte[9];
                    System.arraycopy(rawBytes, 2, crcBytes, 0, crcBytes.length);
                    pkg.crcBytes = crcBytes;

                    pkg.command = command;
                    pkg.subN = subN;

                    byte[] timeBytes = new byte[9];
                    System.arraycopy(rawBytes, 2, timeBytes, 0, timeBytes.length);
                    pkg.timeBytes = timeBytes;
                    pkg.crc16 = ByteUtils.byte2UnsignedInt(rawBytes[11], rawBytes[12]);

                    return pkg;
                }
            }

            return null;
        }

        /**
         * Joins two bytes as a big-endian 16-bit two's-complement value. For example, 0x7F, 0xFF
         * gives 32767, while 0xFF, 0xFE gives 65534, which is above 0x7FFF and becomes -2.
         */
        private int getECG(byte byte1, byte byte2) {
            int ECG = (int) ((byte1 & 0xFF) << 8) | (byte2 & 0xFF);
            if (ECG > 0x7FFF) {
                ECG = ECG - 0x10000;
            }
            return ECG;
        }


        /**
         * Buffers one packet and returns a finished sample only when it is the End packet that
         * closes a valid sample; every other path returns null. Packets that repeat a sub-number
         * are not merged: all of them are kept and all enter the CRC.
         */
        public SampleDataRaw addPackage(Device device, byte[] rawBytes) {
            DataStructure_0x40_41.Package pkg = parsePackage(device, rawBytes);
            if (pkg == null) {
                return null;
            }

            // A header marks a new sample, so whatever was left from an earlier one, complete or
            // not, is discarded before the header is buffered.
            if (pkg.type == DataStructure_0x40_41.PackageType.HEADER && !packages.isEmpty()) {
                packages.clear();
            }
            packages.add(pkg);

            // Body_4 closes the 0x40 half. Its CRC covers only the 0x40 packages and an ack is
            // sent either way. The buffer is kept so the 0x41 half can be appended, and nothing is
            // returned yet. On a mismatch the 0x40 packages are dropped from the buffer.
            if (pkg.type == DataStructure_0x40_41.PackageType.BODY_4) {
                List<DataStructure_0x40_41.Package> sortedPackages = getSortedPackages(0x40, packages);
                boolean isValid = checkCRC(sortedPackages, ((DataStructure_0x40_41.Body_4) pkg).crc16);
                if (!isValid) {
                    packages.removeAll(sortedPackages);
                }
                sendAckMsg(mHandler, device, isValid ? MSG_RESEND_SUCCESS_ACK_MSG : MSG_RESEND_FAILD_ACK_MSG);
                return null;
            }

            if (pkg.type == DataStructure_0x40_41.PackageType.END) {
                // The End packet checks only the 0x41 half, by the same rule Body_4 uses for the
                // 0x40 half.
                List<DataStructure_0x40_41.Package> sortedPackages = getSortedPackages(0x41, packages);
                boolean isValid = checkCRC(sortedPackages, ((DataStructure_0x40_41.End) pkg).crc16);
                if (!isValid) {
                    // 移除无效缓存
                    packages.removeAll(sortedPackages);
                    // The 0x40 half stays buffered, so a later 0x41 half can still join it.
                    sendAckMsg(mHandler, device, MSG_RESEND_FAILD_ACK_MSG);
                    return null;
                }

                // The 0x40 half comes first, so a valid sample runs from the header (0x40,
                // sub-number 0) to the End packet (0x41, sub-number 227).
                sortedPackages = getSortedPackages(0x40, packages);
                sortedPackages.addAll(getSortedPackages(0x41, packages));


                // This fails when the 0x40 half was dropped or its header never came. Then nothing
                // is returned, no ack is sent, and the 0x41 packets stay buffered until the next
                // header clears them. The list is never empty here, since it holds at least this
                // End packet.
                if (sortedPackages.get(0).type == DataStructure_0x40_41.PackageType.HEADER
                        && sortedPackages.get(sortedPackages.size() - 1).type == DataStructure_0x40_41.PackageType.END) {
                    SampleDataRaw sampleData = new SampleDataRaw();
                    sampleData.deviceID = device.getId();
                    sampleData.deviceSN = device.getSn();
                    sampleData.deviceName = device.getName();
                    sampleData.deviceModel = device.getModel();
                    sampleData.putData(DataType.DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                    collectData(sortedPackages, sampleData);
                    // The buffer is emptied only after a sample is built, so the next packets
                    // start fresh.
                    packages.clear();
                    // collectData sets success to true when it finishes, so each sample returned
                    // here is followed by a success ack.
                    sendAckMsg(mHandler, device, !sampleData.success ? MSG_RESEND_FAILD_ACK_MSG : MSG_RESEND_SUCCESS_ACK_MSG);
                    return sampleData;
                }
            }

            return null;
        }


        /**
         * Filters one command's packets and sorts them by ascending sub-number. Collections.sort
         * is stable, so equal sub-numbers keep their arrival order, and the subtraction cannot
         * overflow because sub-numbers are 0 to 255.
         */
        private ArrayList<DataStructure_0x40_41.Package> getSortedPackages(int command, List<DataStructure_0x40_41.Package> packages) {
            ArrayList<DataStructure_0x40_41.Package> result = new ArrayList<>();
            for (DataStructure_0x40_41.Package pkg : packages) {
                if (pkg.command == command) {
                    result.add(pkg);
                }
            }
            Collections.sort(result, new Comparator<DataStructure_0x40_41.Package>() {
                @Override
                public int compare(DataStructure_0x40_41.Package o1, DataStructure_0x40_41.Package o2) {
                    return o1.subN - o2.subN;
                }
            });
            return result;
        }


        /**
         * Concatenates crcBytes in the given order, so callers must pass the sorted list; an empty
         * list hashes an empty array. The CRC is computed again for the comparison and gives the
         * same value as the one logged.
         */
        private boolean checkCRC(List<DataStructure_0x40_41.Package> packages, int crc16_fw) {
            byte[] crcBytes = new byte[0];
            for (int i = 0; i < packages.size(); i++) {
                crcBytes = ArrayUtils.append(crcBytes, packages.get(i).crcBytes);
            }
            int crc16_sdk = CRC16.crc16(crcBytes);
            LogUtils.w("End fw crc16_fw = " + crc16_fw + ", sdk crc16_fw = " + crc16_sdk + ", sdk crc16_fw hexString = " + Integer.toHexString(crc16_sdk));
            return crc16_fw == CRC16.crc16(crcBytes);
        }

        /**
         * Walks the sorted packets once, keeping every raw packet and splitting payloads into ECG
         * values, a motion byte stream and a confidence byte stream. It then decodes motion
         * records from the two streams.
         */
        private void collectData(List<DataStructure_0x40_41.Package> packages, SampleDataRaw sampleData) {
            int size = packages.size();
            byte[] accBytes = new byte[0];
            int length = 0;
            byte[] timeBytes = new byte[0];

            for (int i = 0; i < size; i++) {
                DataStructure_0x40_41.Package pkg = packages.get(i);
                sampleData.addRawBytes(packages.get(i).rawContent);

                if (pkg.type == DataStructure_0x40_41.PackageType.HEADER) {
                    DataStructure_0x40_41.Header _pkg = (DataStructure_0x40_41.Header) pkg;
                    // Sample time in milliseconds; for example, seconds 100 and millis 250 give
                    // 100250.
                    sampleData.putData(DataType.DataKey.time, _pkg.seconds * 1000L + _pkg.millis);
                    sampleData.setTime(_pkg.seconds * 1000L + _pkg.millis);
                    sampleData.putData(DataType.DataKey.leadOn, _pkg.leadOn);
                    sampleData.putData(DataType.DataKey.rri, _pkg.rri);
                } else if (pkg.type == DataStructure_0x40_41.PackageType.BODY_1) {
                    DataStructure_0x40_41.Body_1 _pkg = (DataStructure_0x40_41.Body_1) pkg;
                    sampleData.addECG(_pkg.ecg);
                } else if (pkg.type == DataStructure_0x40_41.PackageType.BODY_2) {
                    DataStructure_0x40_41.Body_2 _pkg = (DataStructure_0x40_41.Body_2) pkg;
                    sampleData.addECG(_pkg.ecg);
                    length = _pkg.length;
                    accBytes = ArrayUtils.append(accBytes, _pkg.accBytes);
                } else if (pkg.type == DataStructure_0x40_41.PackageType.BODY_3) {
                    DataStructure_0x40_41.Body_3 _pkg = (DataStructure_0x40_41.Body_3) pkg;
                    accBytes = ArrayUtils.append(accBytes, _pkg.accBytes);
                } else if (pkg.type == DataStructure_0x40_41.PackageType.BODY_4) {
                    DataStructure_0x40_41.Body_4 _pkg = (DataStructure_0x40_41.Body_4) pkg;
                    accBytes = ArrayUtils.append(accBytes, _pkg.accBytes);
                } else if (pkg.type == DataStructure_0x40_41.PackageType.BODY_5) {
                    DataStructure_0x40_41.Body_5 _pkg = (DataStructure_0x40_41.Body_5) pkg;
                    accBytes = ArrayUtils.append(accBytes, _pkg.accBytes);
                } else if (pkg.type == DataStructure_0x40_41.PackageType.BODY_6) {
                    DataStructure_0x40_41.Body_6 _pkg = (DataStructure_0x40_41.Body_6) pkg;
                    accBytes = ArrayUtils.append(accBytes, _pkg.accBytes);
                } else if (pkg.type == DataStructure_0x40_41.PackageType.BODY_7) {
                    DataStructure_0x40_41.Body_7 _pkg = (DataStructure_0x40_41.Body_7) pkg;
                    accBytes = ArrayUtils.append(accBytes, _pkg.accBytes);
                    timeBytes = ArrayUtils.append(timeBytes, _pkg.timeBytes);
                } else if (pkg.type == DataStructure_0x40_41.PackageType.BODY_8) {
                    DataStructure_0x40_41.Body_8 _pkg = (DataStructure_0x40_41.Body_8) pkg;
                    timeBytes = ArrayUtils.append(timeBytes, _pkg.timeBytes);
                } else if (pkg.type == DataStructure_0x40_41.PackageType.END) {
                    DataStructure_0x40_41.End _pkg = (DataStructure_0x40_41.End) pkg;
                    timeBytes = ArrayUtils.append(timeBytes, _pkg.timeBytes);
                    sampleData.crc16 = _pkg.crc16;
                }
            }

            List<Motion> motions = new ArrayList<>();
            // A full sample gives 2 + 198 × 18 + 10 + 9 + 165 × 18 + 9 = 6564 motion bytes,
            // exactly 1094 six-byte records, which matches the cap. Each record pairs three axis
            // values with the confidence byte at the same index.
            if (length > 0) {
                int len = length;
                if (len > 1094) {
                    len = 1094;
                }
                for (int i = 0; i < len; i++) {
                    // Stops when fewer than six bytes are left; with 6564 bytes, the last record
                    // read starts at byte 6558.
                    if (6 * i + 5 >= accBytes.length) {
                        break;
                    }
                    // getAccValue tests its first argument for the sign, so the higher-indexed
                    // byte of each pair acts as the high byte.
                    int cur1 = getAccValue(accBytes[6 * i + 1], accBytes[6 * i]);
                    int cur2 = getAccValue(accBytes[6 * i + 3], accBytes[6 * i + 2]);
                    int cur3 = getAccValue(accBytes[6 * i + 5], accBytes[6 * i + 4]);
                    // Confidence bytes come from Body_7, Body_8 and End: 9 + 60 × 18 + 9 = 1098 in
                    // a full sample, enough for all 1094 records.
                    int confidence = ByteUtils.toUnsignedInt(timeBytes[i]);
                    motions.add(new Motion(cur1, cur2, cur3, confidence));
                }
            }
            // Copies the list into an array in the same order; with length 0, an empty array is
            // still added.
            Motion[] data = new Motion[motions.size()];
            for (int i = motions.size() - 1; i >= 0; i--) {
                data[i] = motions.get(i);
            }
            sampleData.addACC(data);

            sampleData.success = true;
        }

        /**
         * Turns an axis reading into a signed value. If the high byte is 32 or more, the result is
         * minus (mask - raw + 1), with the mask built from the hex string "3FFF"; otherwise the
         * raw unsigned value is returned.
         */
        private int getAccValue(byte byte1, byte byte2) {
            int signed = ByteUtils.byte2UnsignedInt(byte1, byte2);
            if (ByteUtils.toUnsignedInt(byte1) >= 32) {
                int mask = ByteUtils.byte2UnsignedInt(ByteUtils.stringToBytes("3FFF"));
                signed = (mask - signed + 1) * -1;
            }
            return signed;
        }


        /**
         * Runs on the main looper 3000 ms after each resendMsg. A failure chain starting at count
         * 0 sends failure acks at counts 0 to 5, six in all, then moves to a success ack at count
         * 1. A success chain sends again each time while the count stays below sMaxCount.
         */
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            Device device = (Device) bundle.getSerializable("device");
            int count = bundle.getInt("count");
            int tag = bundle.getInt("tag");

            if (tag == MSG_RESEND_FAILD_ACK_MSG) {
                if (count < sInvalidMaxCount) {
                    resendMsg(mHandler, device, count + 1, tag);
                } else {
                    resendMsg(mHandler, device, 1, MSG_RESEND_SUCCESS_ACK_MSG);
                }
            } else if (tag == MSG_RESEND_SUCCESS_ACK_MSG) {
                if (count < sMaxCount) {
                    resendMsg(mHandler, device, count + 1, tag);
                }
            }
            return false;
        }

    }

}
