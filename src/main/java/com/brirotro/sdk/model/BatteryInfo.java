/*
 * Turns a raw battery report from a device into a serializable snapshot with a charge status, a
 * level from 1 to 5 and a readable summary. The constructor decodes a two-byte voltage in
 * millivolts and picks the status parser by the device's firmware version. It derives the level
 * from voltage alone, then builds notifyStr, which calls canOTA and so looks up the device's
 * product type. Level 1 is the healthiest and 5 the weakest, and the can-checks and isLowBattery
 * are plain thresholds on that level. Setters change single fields without recomputing the derived
 * ones.
 */
package com.brirotro.sdk.model;

import androidx.annotation.Keep;

import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.common.utils.VersionUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@Keep
public class BatteryInfo implements Serializable {

    private static final long serialVersionUID = 2856538838259227820L;

    public enum ChargeStatus {
        //Charging, charging is not yet complete
        INCHARGING_NOT_COMPLETE,

        //Charging, charging is complete
        INCHARGING_COMPLETE,

        //Not charging
        NOT_INCHARGING,

        //charging is abnormal
        INCHARGING_ABNORMAL,

        //Charging started but stopped, requires re-plugging.
        INCHARGING_STOPPED,

        //Charging not started, needs re-plugging.
        INCHARGING_NOT_STARTED,
        
        //unknown
        UNKNOWN;

        /**
         * Maps by declaration order, not by the wire codes in parseStatus. Ordinals 0–3 match
         * those codes, 4 is INCHARGING_STOPPED, 5 is INCHARGING_NOT_STARTED, and 6 or any other
         * number gives UNKNOWN. Reordering the constants changes every result.
         */
        public static ChargeStatus fromNum(int i) {
            ChargeStatus[] values = values();
            for(ChargeStatus status : values) {
                if(status.ordinal() == i) return status;
            }
            return UNKNOWN;
        }
    }
    
    public static int parseVoltage(byte voltageHigh, byte voltageLow) {
        // Wraps the two bytes in an array so both overloads share the same high-byte-first
        // decoding.
        return parseVoltage(new byte[] {voltageHigh, voltageLow});
    }

    /**
     * The array needs at least two elements, and any beyond the second are ignored. Masking with
     * 0xFF keeps bytes above 0x7F unsigned: 0x0E, 0x10 gives 0x0E10 = 3600 mV, and a byte 0x90
     * counts as 144, not -112.
     */
    public static int parseVoltage(byte[] voltage) {
        //Two bytes, high byte first, value in millivolts
        int highByte = (voltage[0] & 0xFF) << 8;
        int lowByte = voltage[1] & 0xFF;
        return (highByte | lowByte);
    }

    /**
     * Identity overload for callers that already hold the voltage as an int.
     */
    public static int parseVoltage(int voltage) {
        return voltage;
    }

    /**
     * Reads the byte as unsigned, giving 0 to 255; a byte of -1 yields 255.
     */
    public static int parseTemperature(byte temperature) {
        return temperature & 0xFF;
    }

    private static ChargeStatus parseStatus(byte status) {
        // Masking turns negative bytes into 128–255, so they fall to UNKNOWN along with any code
        // from 4 up. This path never returns INCHARGING_STOPPED or INCHARGING_NOT_STARTED.
        switch (status & 0xFF) {
            case 0x00:
                return ChargeStatus.INCHARGING_NOT_COMPLETE;
            case 0x01:
                return ChargeStatus.INCHARGING_COMPLETE;
            case 0x02:
                return ChargeStatus.NOT_INCHARGING;
            case 0x03:
                return ChargeStatus.INCHARGING_ABNORMAL;
            default :
                return ChargeStatus.UNKNOWN;
        }
    }



    /**
     * Used when the device firmware version is 2.2.2 or later.
     * When the status is 1, the voltage decides which charging state is reported.
     */
    private static ChargeStatus parseStatusAfter_v2_2_2(byte status, int voltage) {
        switch (status & 0xFF) {
            case 0x00:
                return ChargeStatus.INCHARGING_NOT_COMPLETE;
            case 0x01:
                // Thresholds are in millivolts. For example, 3450 gives INCHARGING_NOT_STARTED,
                // 3800 gives INCHARGING_STOPPED, and 4100 or more gives INCHARGING_COMPLETE.
                if (voltage < 3500) {
                    return ChargeStatus.INCHARGING_NOT_STARTED;
                } else if(voltage < 4100) {
                    return ChargeStatus.INCHARGING_STOPPED;
                } else {
                    return ChargeStatus.INCHARGING_COMPLETE;
                }
            case 0x02:
                return ChargeStatus.NOT_INCHARGING;
            case 0x03:
                return ChargeStatus.INCHARGING_ABNORMAL;
            default :
                return ChargeStatus.UNKNOWN;
        }
    }

    public static ChargeStatus parseStatusWithDevice(Device device, byte status, int voltage) {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        // compareVersion below zero means older than 2.2.2, so exactly 2.2.2 and every later
        // version take the voltage-aware parser.
        if (VersionUtils.compareVersion(fwVersion, "2.2.2") < 0) {
            return parseStatus(status);
        } else {
            return parseStatusAfter_v2_2_2(status, voltage);
        }
    }


    /**
     * Only the voltage is used; the status and the raw level byte play no part. Lower is better:
     * 3700 mV falls in 3600–3789 and gives 2, 3790 or more gives 1, and anything below 3100 gives
     * 5.
     */
    public static int parseLevel(ChargeStatus status, int voltage, byte level) {
        if(voltage < 3100) {
            return 5;
        } else if(3100 <= voltage && voltage < 3400) {
            return 4;
        } else if(3400 <= voltage && voltage < 3600) {
            return 3;
        } else if(3600 <= voltage && voltage < 3790) {
            return 2;
        }  else {
            return 1;
        }
    }

    /**
     * Voltage is in millivolts as decoded from the device. The constructor leaves percent at 0,
     * and it changes only through setPercent.
     */
    protected int voltage;
    protected int percent;

    /**
     * Holds 1 (highest voltage) to 5 (lowest) after construction, though setLevel can store any
     * int here.
     */
    protected int level;

    /**
     * Kept so canOTA can check the product type on every call, including calls from
     * getLevelDescription and toString.
     */
    private Device device;

    private boolean isVV350(Device device) {
        // Reads the product type from the device held by DeviceHub's master for this device, not
        // from the passed object's extras. An absent value counts as false, and only the value 1
        // counts as true.
        Integer productType = DeviceHub.getInstance().getDeviceMaster(device).getDevice().getExtraInfo(DeviceInfoKey.productType);
        if (productType == null) return false;
        return productType == 1;
    }

    protected ChargeStatus status;
    @Deprecated
    protected Integer temperature;

    /**
     * Built once by the constructor. No setter rebuilds it, so it can go stale after setStatus,
     * setLevel or setVoltage.
     */
    protected String notifyStr;

    public BatteryInfo(Device device, byte status, byte level, byte[] voltage) {
        // device must be assigned first, because building notifyStr below calls canOTA, which
        // reads it.
        this.device = device;
        // Voltage is decoded before status and level because both are derived from it.
        this.voltage = parseVoltage(voltage);
        this.status = BatteryInfo.parseStatusWithDevice(device, status, this.voltage);

        this.level = parseLevel(this.status, this.voltage, level);
        // For example, 3650 mV on a device whose product type is not 1 gives level 2 and a
        // description starting with "Can not OTA", since OTA there needs more than 3690 mV at that
        // level.
        this.notifyStr = getLevelString(this.level) + ", " + getChargeStatusString(this.status, this.voltage) + ", " + getLevelDescription(this.level);
    }

    public Map<String, Object> getEventMap() {
        // Builds a fresh map on each call, and status goes in as the enum value, not its name.
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("level", level);
        map.put("percent", percent);
        map.put("voltage", voltage);
        map.put("notifyStr", notifyStr);
        return map;
    }

    /**
     * Get battery level
     * @return battery level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Get the percentage corresponding to the battery level.
     * @return battery percent
     */
    public int getPercent() {
        return percent;
    }

    /**
     * @return battery voltage
     */
    public int getVoltage() {
        return voltage;
    }

    /**
     * battery status
     * @return battery status
     */
    public ChargeStatus getStatus() {
        return status;
    }

    /**
     * Battery temperature; not set by the constructor.
     * @return battery temperature
     */
    public Integer getTemperature() {
        return temperature;
    }


    /**
     * Whether data can be transmitted via Bluetooth at the current battery level.
     * @return true when the level is 4 or better
     */
    public boolean canBleTransmission() {
        // Levels 1–4 correspond to at least 3100 mV, so only level 5 returns false.
        return level <= 4;
    }
    
    /**
     * Whether the device can do ADC/ACC sampling at the current battery level.
     * @return true when the level is 3 or better
     */
    public boolean canSampling() {
        // Levels 1–3 correspond to at least 3400 mV, so levels 4 and 5 return false.
        return level <= 3;
    }
    
    /**
     * Whether the device can be updated over the air at the current battery level and voltage.
     * @return true when OTA is possible
     */
    public boolean canOTA() {
        // Level 1 already means at least 3790 mV, so below that the voltage threshold decides. For
        // example, 3650 mV passes for product type 1 (above 3600) but not for other products (not
        // above 3690).
        if (isVV350(device)) {
            return level <= 1 || getVoltage() > 3600;
            
        }
        return level <= 1 || getVoltage() > 3690;
    }

    /**
     * Whether the battery is low (level 3 or worse).
     * @return true when the battery is low
     */
    public boolean isLowBattery() {
        // Level 3 or worse means below 3600 mV, although level 3 itself still passes canSampling.
        return level >= 3;
    }

    /**
     * Use {@link #isLowBattery()} instead
     * @return true when the battery is low
     */
    @Deprecated
    public boolean needWarming() {
        return isLowBattery();
    }

    protected String getChargeStatusString(ChargeStatus status, int voltage) {
        String strStatus = "";
        // Every enum constant has its own text, which depends only on status.
        switch (status) {
            case NOT_INCHARGING:
                strStatus = "Charger is not connected";
                break;
            case INCHARGING_ABNORMAL:
                strStatus = "Charger is connected but charging is abnormal, please try again";
                break;
            case INCHARGING_COMPLETE:
                strStatus = "Charger is connected, charging is complete";
                break;
            case INCHARGING_STOPPED:
                strStatus = "Charger is connected, charging is stopped, please try again";
                break;
            case INCHARGING_NOT_STARTED:
                strStatus = "Charger is connected, charging is not started, please try again";
                break;
            case INCHARGING_NOT_COMPLETE:
                strStatus = "Charger is connected, in charging";
                break;
            case UNKNOWN:
                strStatus = "unknown charger status";
                break;
            default:
        }
        return strStatus;
    }

    private String getOTAString() {
        return canOTA() ? "Can OTA" : "Can not OTA";
    }

    protected String getLevelString(int level) {
        String strLevel = "";
        // The labels name the thresholds symbolically; per parseLevel, V0 to V3 are 3100, 3400,
        // 3600 and 3790 mV. A level outside 1–5, which setLevel allows, gives an empty string.
        switch (level) {
            case 1:
                strLevel = "V3≤V";
                break;
            case 2:
                strLevel = "V2≤V<V3";
                break;
            case 3:
                strLevel = "V1≤V<V2";
                break;
            case 4:
                strLevel = "V0≤V<V1";
                break;
            case 5:
                strLevel = "V<V0";
                break;
            default:
                break;
        }
        return strLevel;
    }

    protected String getLevelDescription(int level) {
        String strLevel = "";
        // Levels 1–4 start with the canOTA result, computed on each call rather than stored. Level
        // 5 uses fixed text, and any other value gives an empty string.
        switch (level) {
            case 1:
                strLevel = getOTAString() + ", can ADC/ACC sampling, can BLE transmission";
                break;
            case 2:
                strLevel = getOTAString() + ", can ADC/ACC sampling, can BLE transmission, no low battery warning";
                break;
            case 3:
                strLevel = getOTAString() + ", can ADC/ACC sampling, can BLE transmission, low battery warning";
                break;
            case 4:
                strLevel = getOTAString() + ", can not ADC/ACC sampling, can BLE transmission, low battery warning";
                break;
            case 5:
                strLevel = "Cannot do anything, low battery warning";
                break;
            default:
                break;
        }
        return strLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BatteryInfo that = (BatteryInfo) o;
        // device and temperature are not compared, so readings from different devices with equal
        // fields are equal. hashCode hashes the same five fields to stay consistent with this.
        return level == that.level && voltage == that.voltage && percent == that.percent && status == that.status && Objects.equals(notifyStr, that.notifyStr);
    }

    @Override
    public int hashCode() {
        return Objects.hash(status, level, voltage, percent, notifyStr);
    }


    @Override
    public String toString() {
        // Includes getLevelDescription, so each call re-runs canOTA and its DeviceHub lookup;
        // toShortString leaves that part out.
        return "BatteryInfo{" +
                "status=" + status +
                ", level=" + level + "(" + getLevelString(level) + ")" +
                ", " + getLevelDescription(level) +
                ", percent=" + percent +
                ", voltage=" + voltage +
                '}';
    }

    public String toShortString() {
        return "BatteryInfo{" +
                "status=" + status +
                ", level=" + level + "(" + getLevelString(level) + ")" +
                ", percent=" + percent +
                ", voltage=" + voltage +
                '}';
    }

    /**
     * These setters check no range and update no other field, so status, level, voltage and
     * notifyStr can stop agreeing with each other.
     */
    public void setStatus(ChargeStatus status) {
        this.status = status;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    public String getNotifyStr() {
        return notifyStr;
    }

    public void setNotifyStr(String notifyStr) {
        this.notifyStr = notifyStr;
    }
}
