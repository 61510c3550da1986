/*
 * Turns 20-byte frames into heart-rate interval (RRI) samples. Byte 3 of each frame picks its
 * kind: 0 is a header, 1 to 3 a body and 4 an end. Each decoded package goes to a per-instance
 * DataFactory_ModeThree, which keeps normal and flash runs in two separate buffers. A header
 * resets its buffer and an end turns the buffer into one SampleDataRaw. parseData then adds the
 * magnification and accuracy keys and hands the sample to the listener as a map under "data", with
 * "type" set to THREE_RRI.
 */
package com.brirotro.sdk.dataparser.vv310;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;
import com.brirotro.sdk.dataparser.DataParserInterface;
import com.brirotro.sdk.dataparser.ParserDestroyer;
import com.brirotro.sdk.dataparser.entries.DataStructure_ModeThree;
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
 * Mode three data parsing.
 */
public class DataParserModeThree implements DataParserInterface {

    /**
     * Per instance, so each instance of this parser keeps its own pair of buffers, and frames fed
     * through one instance never land in another's lists.
     */
    private DataFactory_ModeThree modeThreeFactory = new DataFactory_ModeThree();

    @Override
    public void destroy() {
        // Hands this instance to ParserDestroyer, which decides what is released.
        ParserDestroyer.destroy(this);
    }

    @Override
    public void parseData(Device device, byte[] data, DeviceDataListener dataListener) {
        // A null frame or one of any other length is dropped silently: nothing is buffered and the
        // listener is not called.
        if (data != null && data.length == 20) {
            // The byte is signed, so values above 127 come out negative and match no branch; such
            // a frame is ignored.
            int typeValue = data[3];
            if (typeValue != 0) {
                if (typeValue == 1 || typeValue == 2 || typeValue == 3) {
                    // body: seven big-endian RRI values from byte 4
                    DataStructure_ModeThree.Body body = new DataStructure_ModeThree.Body();
                    // Only even i produce a value, so i = 0, 2, …, 12 reads big-endian pairs from
                    // bytes 4 to 17. For example, bytes 0x03,0x20 give (3 << 8) | 32 = 800.
                    int[] rris = new int[7];
                    for (int i = 0; i < 14; i++) {
                        if (i % 2 == 0) {
                            rris[i / 2] = ((data[i + 4] & 0xff) << 8) | (data[i + 5] & 0xff);
                        }
                    }
                    body.rri = rris;
                    // A byte 2 equal to 0x06 routes the package to the flash buffer. The
                    // dispatcher also sends frames with byte 2 equal to 5 here, and those go to
                    // the normal buffer.
                    body.isFlash = data[2] == 0x06;
                    modeThreeFactory.addPackage(device, body);
                } else if (typeValue == 4) {
                    // end
                    DataStructure_ModeThree.End end = new DataStructure_ModeThree.End();
                    // An end frame carries four values, read the same big-endian way from bytes 4
                    // to 11.
                    int[] rri = new int[4];
                    for (int i = 0; i < 8; i++) {
                        if (i % 2 == 0) {
                            int v = ((data[i + 4] & 0xff) << 8) | (data[i + 5] & 0xff);
                            rri[i / 2] = v;
                        }
                    }
                    end.rri = rri;
                    end.isFlash = data[2] == 0x06;
                    // For an end package, addPackage builds a sample from every package buffered
                    // in the same flag's list and then empties that list.
                    SampleDataRaw modeDataRaw = modeThreeFactory.addPackage(device, end);
                    if (modeDataRaw != null) {
                        VitalLog.printI("handleDataReceived -- onReceiveModeData: mode three");
                        LogUtils.v(modeDataRaw.toString());
                        modeDataRaw.putData(DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                        // This overwrites the accAccuracy value the factory took from the device
                        // with the fixed value 32.
                        modeDataRaw.putData(DataKey.accAccuracy, 32);

                        Map<String, Object> map = new HashMap<>();
                        map.put("data", modeDataRaw);
                        map.put("type", WorkMode.THREE_RRI);
                        // With a null listener the assembled sample is logged and then discarded.
                        if (dataListener != null)
                            dataListener.onReceiveData(device, map);
                    }
                }
            } else {
                // header
                DataStructure_ModeThree.Header header = new DataStructure_ModeThree.Header();
                // Lead-on is true only when byte 10 is exactly 1; any other value counts as off.
                header.isLeadOn = data[10] == 1;
                byte[] dateValue = new byte[6];
                // Bytes 4 to 9 go to getDate. If no date can be made from them, the header time is
                // 0.
                System.arraycopy(data, 4, dateValue, 0, 6);

                Date date = DataParserUtils.getDate(dateValue);
                header.time = (date == null ? 0L : date.getTime());
                header.isFlash = data[2] == 0x06;
                // A header clears its buffer, so a header that arrives mid-run throws away the
                // partial run.
                modeThreeFactory.addPackage(device, header);
            }
        }
    }

    /**
     * Holds the packages of the run in progress: one list for normal frames and one for flash
     * frames, filled only through addPackage.
     */
    public static class DataFactory_ModeThree {
        private ArrayList<DataStructure_ModeThree.Package> packages = new ArrayList<>();
        private ArrayList<DataStructure_ModeThree.Package> packagesFlash = new ArrayList<>();

        /**
         * Walks the packages in arrival order. Because a header clears the list before adding
         * itself, there is at most one header, and only at index 0. With no header, time and
         * leadOn are never set. Each body appends seven RRI values and the end appends four, so a
         * header, two bodies and an end give 18 values.
         */
        private void collectData(ArrayList<DataStructure_ModeThree.Package> packages, SampleDataRaw modeDataRaw) {
            for (DataStructure_ModeThree.Package packageItem : packages) {
                if (packageItem.type == DataStructure_ModeThree.PackageType.HEADER) {
                    // header
                    DataStructure_ModeThree.Header packageItemHeader = (DataStructure_ModeThree.Header) packageItem;
                    modeDataRaw.putData(DataKey.time, packageItemHeader.time);
                    modeDataRaw.setTime(packageItemHeader.time);
                    modeDataRaw.putData(DataKey.leadOn, packageItemHeader.isLeadOn);
                } else if (packageItem.type == DataStructure_ModeThree.PackageType.BODY) {
                    // body
                    DataStructure_ModeThree.Body packageItemBody = (DataStructure_ModeThree.Body) packageItem;
                    modeDataRaw.addRRI(packageItemBody.rri);
                } else if (packageItem.type == DataStructure_ModeThree.PackageType.END) {
                    // end
                    DataStructure_ModeThree.End packageItemEnd = (DataStructure_ModeThree.End) packageItem;
                    modeDataRaw.addRRI(packageItemEnd.rri);
                    // The flash key comes from the end package, whose flag always matches the list
                    // being collected.
                    modeDataRaw.putData(DataKey.flash, packageItemEnd.isFlash);
                }
            }
        }

        // 返回一个data或者null
        public SampleDataRaw addPackage(Device device, DataStructure_ModeThree.Package itemPackage) {
            // Splitting by the flag lets normal and flash runs interleave without mixing.
            if (itemPackage.isFlash) {
                if (itemPackage.type == DataStructure_ModeThree.PackageType.HEADER) {
                    // 清空缓存重新添加
                    this.packagesFlash.clear();
                    this.packagesFlash.add(itemPackage);
                    return null;
                } else {
                    this.packagesFlash.add(itemPackage);
                }
            } else {
                if (itemPackage.type == DataStructure_ModeThree.PackageType.HEADER) {
                    // 正常数据，清空缓存重新添加
                    this.packages.clear();
                    this.packages.add(itemPackage);
                    return null;
                } else {
                    this.packages.add(itemPackage);
                }
            }
            // Only an end completes a run; a body returns null after being buffered.
            if (itemPackage.type == DataStructure_ModeThree.PackageType.END) {
                SampleDataRaw modeDataRaw = new SampleDataRaw();
                modeDataRaw.deviceID = (device.getId());
                modeDataRaw.deviceSN = device.getSn();
                modeDataRaw.deviceName = device.getName();
                modeDataRaw.deviceModel = device.getModel();
                modeDataRaw.putData(DataKey.magnification, DeviceInfoUtils.getMagnification(device));
                modeDataRaw.putData(DataKey.accAccuracy, DeviceInfoUtils.getAccSamplingAccuracy(device));
                // 判断是原来的还是flash的
                if (itemPackage.isFlash) {
                    collectData(this.packagesFlash, modeDataRaw);
                    // The list is emptied after collection. Bodies that arrive before the next
                    // header start the next run without time or leadOn.
                    this.packagesFlash.clear();
                } else {
                    collectData(this.packages, modeDataRaw);
                    this.packages.clear();
                }
                return modeDataRaw;
            }
            return null;
        }
    }
}
