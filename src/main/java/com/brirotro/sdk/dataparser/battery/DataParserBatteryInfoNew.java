/*
 * Turns a 10-byte battery frame into a BatteryInfo, using device-aware status parsing and a
 * percentage that depends on the product type, then stores it on the DeviceMaster and notifies the
 * listener. parseBatteryData runs the whole path; parseBatteryInfo only parses and returns the
 * object, without notifying. Unlike DataParserBatteryInfoOld, it applies no smoothing or filtering
 * between readings.
 */
package com.brirotro.sdk.dataparser.battery;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;
import com.brirotro.sdk.core.BrirotroLibrary;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.BatteryInfo.ChargeStatus;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class DataParserBatteryInfoNew implements IBatteryParse {
    private DeviceMaster deviceMaster;
    private Device device;
    private DeviceDataListener listener;

    /**
     * publish sets this to the last published voltage, and resetVoltage sets it back to 0.
     */
    private volatile int preVoltage = 0;

    public DataParserBatteryInfoNew(DeviceMaster deviceMaster, Device device,
                                    DeviceDataListener listener) {
        super();
        this.deviceMaster = deviceMaster;
        this.device = device;
        this.listener = listener;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void parseBatteryData(byte[] data) {
        // Null frames and frames of any other length are dropped without notifying anyone.
        if (data == null || data.length != 10) {
            return;
        }

        // Bytes 0-2 and 8-9 are not read: byte 3 is the charge status, byte 4 the level, bytes 5-6
        // the voltage and byte 7 the temperature.
        int index = 3;
        byte chargeStatus = data[index++];
        byte batteryLevel = data[index++];
        byte voltage[] = new byte[3];
        voltage[0] = data[index++];
        voltage[1] = data[index++];
        voltage[2] = data[index++];

        BatteryInfo batteryInfo = realParser(chargeStatus, batteryLevel,
                voltage);
        // Null means realParser caught an exception, so nothing is published for this frame.
        if (batteryInfo == null) {
            return;
        }

        publish(device, listener, batteryInfo);
    }

    @Override
    public BatteryInfo parseBatteryInfo(byte chargeStatus, byte batteryLevel,
                                        byte[] voltage) {
        BatteryInfo batteryInfo = realParser(chargeStatus, batteryLevel,
                voltage);
        return batteryInfo;
    }

    @Override
    public void resetVoltage() {
        preVoltage = 0;
    }

    private void publish(Device device, DeviceDataListener listener,
                         BatteryInfo batteryInfo) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("data", batteryInfo);

        // preVoltage is updated before the listener call, so it holds this reading even if the
        // listener throws.
        preVoltage = batteryInfo.getVoltage();
        deviceMaster.updateBatteryInfo(batteryInfo);
        VitalLog.printI("handleDataReceived -- onBatteryChange: name = "
                + device.getName() + ", data = " + result);
        if (listener != null) {
            listener.onBatteryChange(device, result);
        }
    }

    private BatteryInfo realParser(byte chargeStatus, byte batteryLevel,
                                   byte[] voltage) {
        BatteryInfo batteryInfo = null;
        try {
            // Any failure from here on, such as a voltage array shorter than two bytes, is logged
            // and leaves batteryInfo null.
            int tempVoltage = BatteryInfo.parseVoltage(voltage[0], voltage[1]);
            ChargeStatus status = BatteryInfo.parseStatusWithDevice(device,
                    chargeStatus, tempVoltage);
            BatteryInfo.parseLevel(status, tempVoltage, batteryLevel);

            batteryInfo = new BatteryInfo(device, chargeStatus, batteryLevel,
                    voltage);
            // The temperature byte is optional, so parseBatteryInfo callers may pass only the two
            // voltage bytes.
            if (voltage.length == 3) {
                batteryInfo.setTemperature(BatteryInfo
                        .parseTemperature(voltage[2]));
            }
            batteryInfo.setStatus(status);
            batteryInfo.setVoltage(tempVoltage);

            int productType = DeviceInfoUtils.getProductType(device);
            batteryInfo.setPercent(BrirotroLibrary.calculatePercentage(tempVoltage,
                    batteryInfo.getStatus(), productType));
        } catch (Exception e) {
            LogUtils.e(e);
        }

        // This runs outside the try, so the DeviceMaster receives null when parsing failed;
        // parseBatteryData then updates it a second time in publish.
        deviceMaster.updateBatteryInfo(batteryInfo);
        return batteryInfo;
    }
}
