/*
 * Turns 10-byte battery frames into BatteryInfo, smooths and corrects the voltage, and reports
 * changes to a listener. parseBatteryData rejects sudden jumps and lets realParser build the info
 * and correct its charge status. It then averages the raw voltage over a 20-reading window, after
 * which fixVoltage clamps the value and keeps it moving one way before publish notifies. The
 * previous voltage, status, published info and the window are static, so one set serves every
 * instance.
 */
package com.brirotro.sdk.dataparser.vv310;

import com.brirotro.sdk.base.DeviceDataListener;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.common.utils.log.VitalLog;
import com.brirotro.sdk.dataparser.battery.Battery;
import com.brirotro.sdk.model.BatteryInfo;
import com.brirotro.sdk.model.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataParserBatteryInfo {
    private DeviceDataListener listener;
    private DeviceMaster deviceMaster;
    private Device device;
    /**
     * Zero means no baseline yet; voltages here are in thousandths of the unit of
     * Battery.VOLTAGE_MIN and VOLTAGE_MAX, hence the * 1000.0 and / 1000.0 conversions.
     */
    private static volatile int preVoltage = 0;
    private static volatile BatteryInfo.ChargeStatus preStatus;
    private static volatile BatteryInfo preBatteryInfo;
    public static ArrayList<Double> voltageList = new ArrayList<>();

    public DataParserBatteryInfo(DeviceMaster deviceMaster, Device device, DeviceDataListener listener) {
        this.deviceMaster = deviceMaster;
        this.device = device;
        this.listener = listener;
    }

    /**
     * 检查充电状态是否正确
     *
     * @param info
     */
    private void fixChargeStatus(BatteryInfo info) {
        // A reported complete status is downgraded while the voltage is below the maximum;
        // otherwise a charging status becomes complete when the previous status was complete and
        // the voltage has reached the maximum. Not-charging passes unchanged.
        BatteryInfo.ChargeStatus finalStatus = info.getStatus();
        if (info.getStatus() != BatteryInfo.ChargeStatus.NOT_INCHARGING) {
            if ((info.getStatus() == BatteryInfo.ChargeStatus.INCHARGING_COMPLETE) &&
                    info.getVoltage() < Battery.VOLTAGE_MAX * 1000.0) {
                finalStatus = BatteryInfo.ChargeStatus.INCHARGING_NOT_COMPLETE;
            } else if ((preStatus == BatteryInfo.ChargeStatus.INCHARGING_COMPLETE)
                    && (info.getVoltage() >= Battery.VOLTAGE_MAX * 1000.0)) {
                finalStatus = BatteryInfo.ChargeStatus.INCHARGING_COMPLETE;
            } else {
                finalStatus = info.getStatus();
            }

        }
        info.setStatus(finalStatus);
    }

    /**
     * 检查电压是否准确
     *
     * @param info
     * @param currentVoltageVal
     */
    private void fixVoltage(BatteryInfo info, int currentVoltageVal) {
        // Clamps into the valid range first: if the maximum times 1000 were 4200, a reading of
        // 5000 would become 4200.
        if (currentVoltageVal < Battery.VOLTAGE_MIN * 1000.0 ||
                currentVoltageVal > Battery.VOLTAGE_MAX * 1000.0) {
            LogUtils.w("out of battery voltage range: raw = " +
                    currentVoltageVal);
            currentVoltageVal = (int) Math.max(Battery.VOLTAGE_MIN * 1000.0,
                    Math.min(currentVoltageVal, Battery.VOLTAGE_MAX * 1000.0));

        }
        int finalVoltage = currentVoltageVal;
        // Once a baseline exists, the voltage may only fall while not charging and only rise while
        // charging: with a baseline of 3900 and not charging, 3920 is reported as 3900.
        if (preVoltage != 0) {
            if (info.getStatus() == BatteryInfo.ChargeStatus.NOT_INCHARGING) {
                if (currentVoltageVal >= preVoltage) {
                    finalVoltage = preVoltage;
                }
            } else {
                if (currentVoltageVal <= preVoltage) {
                    finalVoltage = preVoltage;
                }
            }
        }
        int finalPercent = (int) (Battery.getPercent(finalVoltage / 1000.0) * 100);
        info.setPercent(finalPercent);
        info.setVoltage(finalVoltage);
    }

    private double getAverage(ArrayList<Double> floats) {
        double sum = 0;
        for (Double i : floats) {
            sum += i;
        }
        return sum / floats.size();
    }

    /**
     * 电压是否有效
     *
     * @param rawValue
     * @return
     */
    private boolean isVoltageValid(int rawValue) {
        // Compares charge percentages, not voltages: a difference of 15 points or more from the
        // baseline marks the reading invalid.
        if (preVoltage == 0) {
            return true;
        }
        int preValue = (int) (Battery.getPercent(preVoltage / 1000.0) * 100);
        int currentValue = (int) (Battery.getPercent(rawValue / 1000.0) * 100);
        if (Math.abs(preValue - currentValue) >= 15) {
            return false;
        }
        return true;
    }

    private static String preRawString = "";

    /**
     * 数据解析
     *
     * @param data
     */
    public void parseBatteryData(byte[] data) {
        if (data == null || data.length != 10) {
            return;
        }
        // Logs only when the raw frame differs from the last one seen.
        String rawString = ByteUtils.getRawData(data);
        if (!rawString.equals(preRawString)) {
            LogUtils.w("battery data▌: " + ByteUtils.getRawData(data));
            preRawString = rawString;
        }
        // Bytes 5–6 hold the big-endian raw voltage, checked here before any clamping or
        // averaging.
        int rawValue = ((data[5] & 0xFF) << 8) | (data[6] & 0xFF);
        if (!isVoltageValid(rawValue)) {
            LogUtils.e("invalid voltage : " + rawValue);
            // Dropping the baseline and window lets the next reading be accepted as a fresh start
            // instead of being compared with the old value.
            preVoltage = 0;
            voltageList.clear();
            return;
        }
        BatteryInfo info = realParser(data[3], data[4], new byte[]{data[5], data[6]});
        if (info == null) {
            return;
        }
        // Seeding 20 copies makes the first average equal the first reading; afterwards the window
        // holds the last 20. With 20 × 3900 and a new 4100, the average becomes (19 × 3900 + 4100)
        // / 20 = 3910.
        if (voltageList.size() == 0) {
            for (int i = 0; i < 20; i++) {
                voltageList.add((double) rawValue);
            }
        } else {
            voltageList.add((double) rawValue);
        }
        while (voltageList.size() > 20) {
            voltageList.remove(0);
        }
        rawValue = (int) getAverage(voltageList);
        fixVoltage(info, rawValue);
        publish(listener, info);
    }

    public BatteryInfo parseBatteryInfo(byte dataStatusByte, byte batteryPreValueByte, byte[] voltageBytes) {
        return realParser(dataStatusByte, batteryPreValueByte, voltageBytes);
    }

    public BatteryInfo realParser(byte dataStatusByte, byte batteryPreValueByte, byte[] voltageBytes) {
        BatteryInfo info = null;
        try {
            info = new BatteryInfo(device, dataStatusByte, batteryPreValueByte, voltageBytes);
            // fixChargeStatus reads preStatus before it is overwritten on the next line. If the
            // constructor throws, info stays null and that null still goes to updateBatteryInfo.
            fixChargeStatus(info);
            preStatus = info.getStatus();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        deviceMaster.updateBatteryInfo(info);
        return info;
    }

    private void publish(DeviceDataListener listener, BatteryInfo info) {
        Map<String, Object> map = new HashMap<>();
        map.put("data", info);
        // The baseline is updated on every call, but the device master and listener are notified
        // only when the info differs from the last published one by equals.
        preVoltage = info.getVoltage();
        preStatus = info.getStatus();
        if (preBatteryInfo == null || !preBatteryInfo.equals(info)) {
            VitalLog.printI("handleDataReceived -- onBatteryChange: name = " + device.getName() + ", data = " + map);
            preBatteryInfo = info;
            deviceMaster.updateBatteryInfo(info);
            if (listener != null) {
                listener.onBatteryChange(device, map);
            }
        }
    }

    /**
     * preBatteryInfo is kept, so a reading equal to the last published one is still not re-sent
     * after a reset.
     */
    public void resetVoltage() {
        preVoltage = 0;
        preStatus = BatteryInfo.ChargeStatus.NOT_INCHARGING;
        voltageList.clear();
    }

    /**
     * 获取电池状态改变Listener
     */
    private interface StatusChangeListener {
        /**
         * 状态改变
         *
         * @param preStatus 之前的状态
         * @param info      现有信息
         */
        void onStatusChange(BatteryInfo.ChargeStatus preStatus, BatteryInfo info);
    }

}
