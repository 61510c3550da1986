/*
 * Assembles raw ECG samples, together with RRI and RWL values, from 20-byte frames. Byte 3 selects
 * the frame kind: 0 is the header, 1 the subhead, 2 to 36 bodies and 37 the end. Every package is
 * buffered in a single per-instance DataFactory_ModeTwo list, which a header resets. An end turns
 * the list into one SampleDataRaw. parseData sets magnification and accuracy on that sample and
 * delivers it to the listener with type TWO_RRIECG.
 */
package com.brirotro.sdk.dataparser.vv310;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;
import com.brirotro.sdk.dataparser.DataParserInterface;
import com.brirotro.sdk.dataparser.ParserDestroyer;
import com.brirotro.sdk.dataparser.entries.DataStructure_ModeTwo;
import com.brirotro.sdk.dataparser.entries.SampleDataRaw;
import com.brirotro.sdk.dataparser.utils.DataParserUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.WorkMode;
import com.brirotro.sdk.model.common.DataType.DataKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Mode two data parsing.
 */
public class DataParserModeTwo implements DataParserInterface {

    /**
     * Per instance, so each connection's parser keeps its own buffer.
     */
    private DataFactory_ModeTwo modeTwoFactory = new DataFactory_ModeTwo();

    @Override
    public void destroy() {
        // Hands this instance to ParserDestroyer, which decides what is released.
        ParserDestroyer.destroy(this);
    }

    @Override
    public void parseData(Device device, byte[] data, DeviceDataListener dataListener) {
        // A null frame or one of any other length is ignored without buffering anything.
        if (data != null && data.length == 20) {
            // Read as a signed byte, so values above 127 are negative and fall through every
            // branch.
            int type = data[3];
            if (type == 0) {
                // header
                DataStructure_ModeTwo.Header header = new DataStructure_ModeTwo.Header();
                // Lead-on is true only when byte 10 equals 1.
                header.isLeadOn = data[10] == 1;
                byte[] dateValue = new byte[6];
                System.arraycopy(data, 4, dateValue, 0, 6);
                // A date that cannot be made from bytes 4 to 9 leaves the header time at 0.
                Date date = DataParserUtils.getDate(dateValue);
                header.time = (date == null ? 0L : date.getTime());
                int[] rwl = new int[5];
                // Bytes 11 to 15 become five unsigned RWL values, 0 to 255 each.
                for (int i = 11; i < 16; i++) {
                    rwl[i - 11] = (data[i] & 0xff);
                }
                header.rwl = rwl;
                modeTwoFactory.addPackage(device, header);
            } else if (type == 1) {
                // subhead
                int[] rri = new int[5];
                int dataPackagePosition;
                // Even i = 0, 2, …, 8 read big-endian pairs from bytes 4 to 13, giving five RRI
                // values. For example, bytes 0x02,0x58 give 600.
                for (int i = 0; i < 10; i++) {
                    if (i % 2 == 0) {
                        dataPackagePosition = i + 4;
                        int value = (((data[dataPackagePosition] & 0xff) << 8) | (data[dataPackagePosition + 1] & 0xff));
                        rri[i / 2] = value;
                    }
                }
                DataStructure_ModeTwo.SubHead subHead = new DataStructure_ModeTwo.SubHead();
                subHead.rri = rri;
                modeTwoFactory.addPackage(device, subHead);
            } else if (type > 1 && type < 37) {
                // body
                int[] ecg = new int[7];
                // i << 1 maps i = 2 to 8 onto byte pairs (4,5) through (16,17), giving seven ECG
                // values per body. Types 2 to 36 allow 35 body frames per run.
                for (int i = 2; i < 9; i++) {
                    ecg[i - 2] = DataParserUtils.getECG(data[i << 1], data[(i << 1) + 1]);
                }

                DataStructure_ModeTwo.Body body = new DataStructure_ModeTwo.Body();
                body.ecg = ecg;
                modeTwoFactory.addPackage(device, body);
            } else if (type == 37) {
                // end
                int[] ecg = new int[5];
                // The end frame holds five ECG values, from bytes 4 to 13.
                for (int i = 2; i < 7; i++) {
                    ecg[i - 2] = DataParserUtils.getECG(data[i << 1], data[(i << 1) + 1]);
                }
                DataStructure_ModeTwo.End end = new DataStructure_ModeTwo.End();
                end.ecg = ecg;
                // addPackage returns the assembled sample only for an end package, and it empties
                // the buffer when it does.
                SampleDataRaw modeData = modeTwoFactory.addPackage(device, end);
                if (modeData != null) {
                    VitalLog.printI("handleDataReceived -- onReceiveModeData: mode two");
                    LogUtils.v(modeData.toString());
                    modeData.putData(DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                    // Replaces the device-derived accAccuracy with the fixed value 32.
                    modeData.putData(DataKey.accAccuracy, 32);

                    Map<String, Object> map = new HashMap<>();
                    map.put("data", modeData);
                    map.put("type", WorkMode.TWO_RRIECG);
                    // With a null listener the sample is only logged.
                    if (dataListener != null)
                        dataListener.onReceiveData(device, map);
                }
            }
        }
    }


    public static class DataFactory_ModeTwo {
        /**
         * The packages since the last header, in arrival order.
         */
        private ArrayList<DataStructure_ModeTwo.Package> packages = new ArrayList<>();

        // 返回一个data或者null
        public SampleDataRaw addPackage(Device device, DataStructure_ModeTwo.Package itemPackage) {
            // A header discards whatever was buffered, so a run always starts from the latest
            // header.
            if (itemPackage.type == DataStructure_ModeTwo.PackageType.HEADER) {
                this.packages.clear();
                this.packages.add(itemPackage);
                return null;
            } else {
                this.packages.add(itemPackage);
            }
            if (itemPackage.type == DataStructure_ModeTwo.PackageType.END) {
                SampleDataRaw modeDataRaw = new SampleDataRaw();
                modeDataRaw.deviceID = device.getId();
                modeDataRaw.deviceSN = device.getSn();
                modeDataRaw.deviceName = device.getName();
                modeDataRaw.deviceModel = device.getModel();
                // Walks the list in order. The header sets time, leadOn and the RWL values, and
                // the subhead adds RRI. ECG from the bodies and then the end is appended in
                // arrival order, so 35 bodies plus the end give 35 × 7 + 5 = 250 values.
                for (DataStructure_ModeTwo.Package packageItem : packages) {
                    if (packageItem.type == DataStructure_ModeTwo.PackageType.HEADER) {
                        // header
                        DataStructure_ModeTwo.Header packageItemHeader = (DataStructure_ModeTwo.Header) packageItem;
                        modeDataRaw.putData(DataKey.time, packageItemHeader.time);
                        modeDataRaw.setTime(packageItemHeader.time);
                        modeDataRaw.putData(DataKey.leadOn, packageItemHeader.isLeadOn);
                        modeDataRaw.addRWL(packageItemHeader.rwl);
                    } else if (packageItem.type == DataStructure_ModeTwo.PackageType.SUBHEAD) {
                        // subhead
                        DataStructure_ModeTwo.SubHead packageItemSubHead = (DataStructure_ModeTwo.SubHead) packageItem;
                        modeDataRaw.addRRI(packageItemSubHead.rri);
                    } else if (packageItem.type == DataStructure_ModeTwo.PackageType.BODY) {
                        // body
                        DataStructure_ModeTwo.Body packageItemBody = (DataStructure_ModeTwo.Body) packageItem;
                        modeDataRaw.addECG(packageItemBody.ecg);
                    } else if (packageItem.type == DataStructure_ModeTwo.PackageType.END) {
                        // end
                        DataStructure_ModeTwo.End packageItemEnd = (DataStructure_ModeTwo.End) packageItem;
                        modeDataRaw.addECG(packageItemEnd.ecg);
                    }
                }
                // The list is emptied after each end, so frames that arrive before the next header
                // form a run with no time.
                packages.clear();
                return modeDataRaw;
            }
            return null;
        }
    }
}
