/*
 * Parses 10-byte battery frames into BatteryInfo objects, filtering and smoothing readings across
 * calls. parseBatteryData first rejects a jump against preVoltage. It then builds the object
 * through realParser and replaces the voltage with a 20-sample moving average, which fixVoltage
 * clamps and keeps monotonic. Finally it recomputes the percentage and hands the object to
 * publish, which skips a reading equal to the previous one. preVoltage, preStatus, preBatteryInfo
 * and voltageList carry state from frame to frame, and resetVoltage clears all of them.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataParserBatteryInfoOld implements IBatteryParse {

    private Device device;
    private DeviceDataListener listener;
    /**
     * 用于计算电压移动平均
     */
    private ArrayList<Double> voltageList = new ArrayList<Double>();
    /**
     * 上一个状态，加以比较，用于过滤异常数据
     */
    private volatile BatteryInfo.ChargeStatus preStatus;
    /**
     * 上一个电压值，单位：毫伏
     */
    private volatile int preVoltage = 0;
    private volatile BatteryInfo preBatteryInfo;
    private DeviceMaster deviceMaster;

    public DataParserBatteryInfoOld(DeviceMaster deviceMaster,
                                    Device device, DeviceDataListener listener) {
        super();
        this.device = device;
        this.listener = listener;
        this.deviceMaster = deviceMaster;
    }

    @Override
    public void destroy() {
    }

    /**
     * Drops a reading whose percentage differs from the previous one by 15 or more,
     * then smooths the voltage over the last 20 readings before publishing.
     */
    @Override
    public void parseBatteryData(byte[] data) {
        if (data == null || data.length != 10) {
            return;
        }

        // Same byte layout as the new parser: byte 3 is the status, byte 4 the level, bytes 5-6
        // the voltage in millivolts and byte 7 the temperature.
        int voltage = BatteryInfo.parseVoltage(data[5], data[6]);
        ChargeStatus curStatus = BatteryInfo.parseStatusWithDevice(device,
                data[3], voltage);
        byte batteryLevel = data[4];
        BatteryInfo.parseLevel(curStatus, voltage, batteryLevel);

        BrirotroLibrary.calculatePercentage(voltage, curStatus);
        if (!isNewVoltageValid(voltage, curStatus)) {
            LogUtils.e("invalid voltage : " + voltage + ", preVoltage = "
                    + preVoltage);
            // A rejected reading clears preVoltage and the average, so the next frame passes
            // isNewVoltageValid unconditionally and seeds a fresh average.
            preVoltage = 0;
            voltageList.clear();
            return;
        }

        BatteryInfo batteryInfo = realParser(data[3], data[4], new byte[]{
                data[5], data[6], data[7]});
        if (batteryInfo == null) {
            return;
        }

        // Seeding with 20 copies makes the first average equal the reading itself. After that,
        // each frame adds one sample and the loop below drops the oldest, so the average always
        // covers exactly 20 samples; 20 samples of 3700 plus a new 3900 average to (19*3700 +
        // 3900) / 20 = 3710.
        if (voltageList.size() == 0) {
            for (int i = 0; i < 20; i++) {
                voltageList.add(Double.valueOf(voltage));
            }

        } else {
            voltageList.add(Double.valueOf(voltage));
        }

        while (voltageList.size() > 20) {
            voltageList.remove(0);
        }
        voltage = (int) getAverage(voltageList);

        // Clamping happens after averaging, so the smoothed, clamped value, not the raw reading,
        // becomes the next preVoltage.
        voltage = fixVoltage(batteryInfo, voltage);
        batteryInfo.setVoltage(voltage);

        // The percentage is recomputed from the smoothed voltage, replacing the one realParser
        // derived from the raw value.
        batteryInfo.setPercent(BrirotroLibrary.calculatePercentage(voltage, batteryInfo
                .getStatus()));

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
        // Setting preStatus to NOT_INCHARGING stops fixChargeStatus from holding a stale
        // charge-complete state after a reset.
        preStatus = BatteryInfo.ChargeStatus.NOT_INCHARGING;
        preBatteryInfo = null;
        voltageList.clear();
    }

    /**
     * Keeps the charge-complete state while the voltage stays at the top of the table.
     */
    private ChargeStatus fixChargeStatus(ChargeStatus chargeStatus, int voltage) {
        ChargeStatus status;
        // NOT_INCHARGING passes through whatever came before. The complete state is held only when
        // the previous status was complete and the millivolt reading is at or above VOLTAGE_MAX
        // times 1000.
        if (chargeStatus == ChargeStatus.NOT_INCHARGING) {
            status = ChargeStatus.NOT_INCHARGING;
        } else if (preStatus == ChargeStatus.INCHARGING_COMPLETE
                && voltage >= Battery.VOLTAGE_MAX * 1000) {
            status = ChargeStatus.INCHARGING_COMPLETE;
        } else {
            status = chargeStatus;
        }

        return status;
    }

    /**
     * Clamps the voltage to the table range; it may not rise while not charging
     * and may not fall while charging.
     */
    private int fixVoltage(BatteryInfo curStatus, int voltage) {
        int result = voltage;
        // The table bounds are in volts, hence the factor 1000. With preVoltage 3800 and no
        // charging, a smoothed 3810 is held at 3800; while charging, a smoothed 3790 is raised to
        // 3800. When preVoltage is 0 this rule is skipped.
        if (voltage < Battery.VOLTAGE_MIN * 1000 || voltage > Battery.VOLTAGE_MAX * 1000) {
            result = (int) Math.max(Battery.VOLTAGE_MIN * 1000,
                    Math.min(voltage, Battery.VOLTAGE_MAX * 1000));
        }
        if (preVoltage != 0) {
            if (curStatus.getStatus() == ChargeStatus.NOT_INCHARGING) {
                if (result >= preVoltage) {
                    result = preVoltage;
                }
            } else if (result <= preVoltage) {
                result = preVoltage;
            }
        }
        return result;
    }

    private double getAverage(ArrayList<Double> list) {
        double total = 0D;
        double average = 0D;
        for (Double data : list) {
            total += data;
        }

        // An empty list would give NaN from 0/0; parseBatteryData only calls this after filling
        // the list.
        average = total / list.size();
        return average;
    }

    /**
     * Rejects a voltage whose percentage differs from the previous one by 15 or more.
     */
    private boolean isNewVoltageValid(int voltage, ChargeStatus chargeStatus) {
        // A value of 0 means there is no previous reading: after construction, after resetVoltage
        // or after a rejected frame. Both percentages are computed with the current status.
        if (preVoltage == 0) {
            return true;
        }
        double newPercent = BrirotroLibrary.calculatePercentage(voltage,
                chargeStatus);
        double oldPercent = BrirotroLibrary.calculatePercentage(preVoltage,
                chargeStatus);
        if (Math.abs(newPercent - oldPercent) >= 15) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same check as isNewVoltageValid, based on the voltage table.
     */
    private boolean isVoltageValid(int voltage) {
        if (preVoltage == 0) {
            return true;
        }
        // getPercent returns a 0-1 fraction, so each value is scaled to 0-100 and truncated before
        // the comparison; 3.6 V gives about 17.99, which truncates to 17.
        double newPercent = Battery.getPercent(voltage / 1000D) * 100;
        double oldPercent = Battery.getPercent(preVoltage / 1000D) * 100;
        if (Math.abs((int) newPercent - (int) oldPercent) >= 15) {
            return false;
        } else {
            return true;
        }
    }

    private ChargeStatus parseStatus(byte chargeStatus) {
        ChargeStatus curStatus;
        // Masking with 0xff treats the byte as unsigned, so values 4 to 255 all map to UNKNOWN.
        switch (chargeStatus & 0xff) {
            case 0:
                curStatus = ChargeStatus.INCHARGING_NOT_COMPLETE;
                break;

            case 1:
                curStatus = ChargeStatus.INCHARGING_COMPLETE;
                break;

            case 2:
                curStatus = ChargeStatus.NOT_INCHARGING;
                break;

            case 3:
                curStatus = ChargeStatus.INCHARGING_ABNORMAL;
                break;

            default:
                curStatus = ChargeStatus.UNKNOWN;
                break;
        }

        return curStatus;
    }

    private void publish(Device device, DeviceDataListener listener,
                         BatteryInfo batteryInfo) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("data", batteryInfo);

        // These are updated before the duplicate check, so even a suppressed reading becomes the
        // baseline for the next frame.
        preVoltage = batteryInfo.getVoltage();
        preStatus = batteryInfo.getStatus();

        if (preBatteryInfo == null) {
            preBatteryInfo = batteryInfo;

        } else {
            // A reading equal to the previous one under BatteryInfo.equals is not logged, not
            // stored on the DeviceMaster and not sent to the listener.
            if (preBatteryInfo.equals(batteryInfo)) {
                return;
            } else {
                preBatteryInfo = batteryInfo;
            }
        }
        VitalLog.printI("handleDataReceived -- onBatteryChange: name = "
                + device.getName() + ", data = " + result);
        deviceMaster.updateBatteryInfo(batteryInfo);
        if (listener != null) {
            listener.onBatteryChange(device, result);
        }
    }

    /**
     * Also backs parseBatteryInfo, so every call updates preStatus and the DeviceMaster even when
     * nothing is published. The status comes from this class's own byte mapping, not from the
     * device-aware parse that parseBatteryData uses for filtering.
     */
    public BatteryInfo realParser(byte chargeStatus, byte batteryLevel,
                                  byte[] voltage) {
        BatteryInfo batteryInfo = null;
        try {
            ChargeStatus status = parseStatus(chargeStatus);
            int tempVoltage = BatteryInfo.parseVoltage(voltage[0], voltage[1]);
            BatteryInfo.parseLevel(status, tempVoltage, batteryLevel);

            batteryInfo = new BatteryInfo(device, chargeStatus, batteryLevel,
                    voltage);
            if (voltage.length == 3) {
                batteryInfo.setTemperature(BatteryInfo
                        .parseTemperature(voltage[2]));
            }

            // fixChargeStatus reads preStatus from the previous reading, so it must run before
            // preStatus is overwritten below.
            status = fixChargeStatus(status, tempVoltage);
            batteryInfo.setStatus(status);
            batteryInfo.setVoltage(tempVoltage);
            batteryInfo.setPercent(BrirotroLibrary.calculatePercentage(tempVoltage,
                    batteryInfo.getStatus()));
            preStatus = batteryInfo.getStatus();
        } catch (Exception e) {
            LogUtils.e(e);
        }

        // This sits outside the try, so the DeviceMaster receives null when parsing failed.
        deviceMaster.updateBatteryInfo(batteryInfo);
        return batteryInfo;
    }

}
