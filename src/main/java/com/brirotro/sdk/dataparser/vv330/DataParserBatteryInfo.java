/*
 * Picks one of two battery parsers once, from the device's firmware version, and passes every
 * IBatteryParse call straight to it. A comparison result of zero or more against "1.4.0" selects
 * DataParserBatteryInfoNew, and anything lower selects DataParserBatteryInfoOld. The choice is
 * fixed for the life of the object, so a firmware change needs a new instance.
 */
package com.brirotro.sdk.dataparser.vv330;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.common.utils.VersionUtils;
import com.brirotro.sdk.dataparser.battery.DataParserBatteryInfoNew;
import com.brirotro.sdk.dataparser.battery.DataParserBatteryInfoOld;
import com.brirotro.sdk.dataparser.battery.IBatteryParse;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

public class DataParserBatteryInfo implements IBatteryParse {

    DeviceMaster deviceMaster;
    /**
     * Set in the constructor and never null afterwards, so the delegating methods need no check.
     */
    IBatteryParse parser;

    public DataParserBatteryInfo(DeviceMaster deviceMaster, Device device, DeviceDataListener deviceDataListener) {
        this.deviceMaster = deviceMaster;

        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        int compare = VersionUtils.compareVersion(fwVersion, "1.4.0");

        if (compare >= 0) {
            parser = new DataParserBatteryInfoNew(deviceMaster, device, deviceDataListener);
        } else {
            parser = new DataParserBatteryInfoOld(deviceMaster, device, deviceDataListener);
        }
    }

    @Override
    public void destroy() {
        parser.destroy();
    }

    @Override
    public void parseBatteryData(byte[] data) {
        parser.parseBatteryData(data);
    }

    @Override
    public BatteryInfo parseBatteryInfo(byte data1, byte data2, byte[] fwData) {
        return parser.parseBatteryInfo(data1, data2, fwData);
    }

    @Override
    public void resetVoltage() {
        parser.resetVoltage();
    }
}
