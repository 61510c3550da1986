/*
 * Builds ECG and acceleration samples from 20-byte frames. Byte 3 selects the frame kind: 0 is the
 * header, 1 and 2 are bodies and 3 is the end. Each package goes into a per-instance
 * DataFactory_ModeZero list, which a header resets. An end turns the list into a SampleDataRaw,
 * which parseData completes with device fields, the current time, magnification and accuracy. It
 * then sends the sample to the listener with type ZERO_ECGACC.
 */
package com.brirotro.sdk.dataparser.vv310;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;
import com.brirotro.sdk.dataparser.DataParserInterface;
import com.brirotro.sdk.dataparser.ParserDestroyer;
import com.brirotro.sdk.dataparser.entries.DataStructure_ModeZero;
import com.brirotro.sdk.dataparser.entries.SampleDataRaw;
import com.brirotro.sdk.dataparser.utils.DataParserUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.WorkMode;
import com.brirotro.sdk.model.common.DataType.DataKey;
import com.brirotro.sdk.utils.BleParserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Data parsing of mode zero.
 */
public class DataParserModeZero implements DataParserInterface {

    /**
     * Each instance keeps its own buffer of the run in progress.
     */
    private DataFactory_ModeZero modeZeroFactory = new DataFactory_ModeZero();

    @Override
    public void destroy() {
        // Hands this instance to ParserDestroyer, which decides what is released.
        ParserDestroyer.destroy(this);
    }

    @Override
    public void parseData(Device device, byte[] data, DeviceDataListener dataListener) {
        // A null frame or one of any other length is dropped without effect.
        if (data != null && data.length == 20) {
            int typeValue = data[3];
            if (typeValue == 0) {
                // Bytes 4 to 6 give the three acceleration axes. Each is taken as unsigned 0 to
                // 255 and passed through checkOneByteValue before building the Motion.
                Motion acc = new Motion(BleParserUtils.checkOneByteValue(data[4] & 0xFF), BleParserUtils.checkOneByteValue(data[5] & 0xFF), BleParserUtils.checkOneByteValue(data[6] & 0xFF));

                int[] ecg = new int[4];
                // i = 5 to 8 read byte pairs (10,11) through (16,17), so the header also carries
                // four ECG values.
                for (int i = 5; i < 9; i++) {
                    ecg[i - 5] = DataParserUtils.getECG(data[i << 1], data[(i << 1) + 1]);
                }
                DataStructure_ModeZero.Header header = new DataStructure_ModeZero.Header();
                header.acc = acc;
                header.ecg = ecg;
                // The header is stamped with the receive time, not with a time taken from the
                // frame.
                header.time = System.currentTimeMillis();
                modeZeroFactory.addPackage(device, header);
            } else if (typeValue == 1 || typeValue == 2) {
                // Unrolled decoding: with s = 2, v1 to v7 read byte pairs (4,5) through (16,17),
                // the same layout the end frame uses in its loop.
                int s = 2;
                int v1 = 0, v2 = 0, v3 = 0, v4 = 0, v5 = 0, v6 = 0, v7 = 0;
                v1 = DataParserUtils.getECG(data[s << 1], data[(s << 1) + 1]);
                v2 = DataParserUtils.getECG(data[(s + 1) << 1], data[((s + 1) << 1) + 1]);
                v3 = DataParserUtils.getECG(data[(s + 2) << 1], data[((s + 2) << 1) + 1]);
                v4 = DataParserUtils.getECG(data[(s + 3) << 1], data[((s + 3) << 1) + 1]);
                v5 = DataParserUtils.getECG(data[(s + 4) << 1], data[((s + 4) << 1) + 1]);
                v6 = DataParserUtils.getECG(data[(s + 5) << 1], data[((s + 5) << 1) + 1]);
                v7 = DataParserUtils.getECG(data[(s + 6) << 1], data[((s + 6) << 1) + 1]);

                DataStructure_ModeZero.Body body = new DataStructure_ModeZero.Body();
                int[] ecg = new int[7];
                ecg[0] = (v1);
                ecg[1] = (v2);
                ecg[2] = (v3);
                ecg[3] = (v4);
                ecg[4] = (v5);
                ecg[5] = (v6);
                ecg[6] = (v7);
                body.ecg = ecg;
                modeZeroFactory.addPackage(device, body);
            } else if (typeValue == 3) {
                int[] ecg = new int[7];
                // Seven ECG values from bytes 4 to 17, the same layout as a body.
                for (int i = 2; i < 9; i++) {
                    ecg[i - 2] = DataParserUtils.getECG(data[i << 1], data[(i << 1) + 1]);
                }

                DataStructure_ModeZero.End end = new DataStructure_ModeZero.End();
                end.ecg = ecg;
                // addPackage always returns a sample for an end package, even when no header was
                // buffered.
                SampleDataRaw modeDataRaw = modeZeroFactory.addPackage(device, end);
                modeDataRaw.deviceID = device.getId();
                modeDataRaw.deviceSN = device.getSn();
                modeDataRaw.deviceName = device.getName();
                modeDataRaw.deviceModel = device.getModel();
                // Replaces the header's receive time set in the factory with the moment the end
                // frame is handled.
                modeDataRaw.setTime(System.currentTimeMillis());
                modeDataRaw.putData(DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                // Magnification and sampling accuracy both come from the device here, unlike the
                // fixed accuracy used by modes two and three.
                modeDataRaw.putData(DataKey.accAccuracy, DeviceInfoUtils.getAccSamplingAccuracy(device));

                VitalLog.printI("handleDataReceived -- onReceiveModeData: mode zero");
                LogUtils.v(modeDataRaw.toString());

                Map<String, Object> map = new HashMap<>();
                map.put("data", modeDataRaw);
                map.put("type", WorkMode.ZERO_ECGACC);
                // With a null listener the sample is built and logged but not delivered.
                if (dataListener != null)
                    dataListener.onReceiveData(device, map);
            }
        }
    }


    public static class DataFactory_ModeZero {
        /**
         * The packages since the last header, in arrival order.
         */
        private ArrayList<DataStructure_ModeZero.Package> packages = new ArrayList<>();

        // 返回一个data或者null
        public SampleDataRaw addPackage(Device device, DataStructure_ModeZero.Package itemPackage) {
            // A header clears the buffer, so any partial run is discarded.
            if (itemPackage.type == DataStructure_ModeZero.PackageType.HEADER) {
                this.packages.clear();
                this.packages.add(itemPackage);
                return null;
            } else {
                this.packages.add(itemPackage);
            }
            if (itemPackage.type == DataStructure_ModeZero.PackageType.END) {
                SampleDataRaw modeDataRaw = new SampleDataRaw();
                modeDataRaw.deviceID = device.getId();
                modeDataRaw.deviceSN = device.getSn();
                modeDataRaw.deviceModel = device.getModel();
                // The time key holds the moment of assembly, while setTime below uses the header's
                // time.
                modeDataRaw.putData(DataKey.time, System.currentTimeMillis());
                // Arrival order is kept: the header's four ECG values come first, then seven per
                // body, then seven from the end. A header with one body and an end gives 18 ECG
                // values.
                for (DataStructure_ModeZero.Package packageItem : packages) {
                    if (packageItem.type == DataStructure_ModeZero.PackageType.HEADER) {
                        // header
                        DataStructure_ModeZero.Header packageItemHeader = (DataStructure_ModeZero.Header) packageItem;
                        modeDataRaw.setTime(packageItemHeader.time);
                        modeDataRaw.addACC(packageItemHeader.acc);
                        modeDataRaw.addECG(packageItemHeader.ecg);
                    } else if (packageItem.type == DataStructure_ModeZero.PackageType.BODY) {
                        // body
                        DataStructure_ModeZero.Body packageItemBody = (DataStructure_ModeZero.Body) packageItem;
                        modeDataRaw.addECG(packageItemBody.ecg);
                    } else if (packageItem.type == DataStructure_ModeZero.PackageType.END) {
                        // end
                        DataStructure_ModeZero.End packageItemEnd = (DataStructure_ModeZero.End) packageItem;
                        modeDataRaw.addECG(packageItemEnd.ecg);
                    }
                }
                // Emptied after each end, so the next run begins with an empty list.
                packages.clear();
                return modeDataRaw;
            }
            return null;
        }
    }
}
