/*
 * Describes a charger by serial number, firmware, battery status and offset, and carries signal
 * strength and an address that are filled in later through setters. Several values are held in two
 * fields that the constructor and setters assign together: serialNumber with cachedDeviceSN,
 * chargerFW with fw, and macAddress with deviceId. Being Serializable, instances can go through
 * Java object serialization.
 */
package com.brirotro.model;

import com.brirotro.vdireader.VDIType;

import java.io.Serializable;

public class ChargerInfo implements Serializable {

    public VDIType.CHARGER_BATTERY_STATUS batteryStatus;
    public String deviceId;
    public String serialNumber;
    public String macAddress;
    public int rssi;
    public float offset;
    public String fw;
    public String chargerFW;
    public String cachedDeviceSN;

    /**
     * The address fields stay null and rssi stays 0 until setMacAddress and setRSSI are called.
     */
    public ChargerInfo(String serialNumber, String chargerFW, VDIType.CHARGER_BATTERY_STATUS batteryStatus, float offset) {
        this.serialNumber = serialNumber;
        this.cachedDeviceSN = serialNumber;
        this.chargerFW = chargerFW;
        this.fw = chargerFW;
        this.batteryStatus = batteryStatus;
        this.offset = offset;
    }

    public String getSN() {
        return this.serialNumber;
    }

    /**
     * Reads cachedDeviceSN rather than serialNumber. The two match because the constructor and
     * setSN assign both.
     */
    public String getDeviceSN() {
        return this.cachedDeviceSN;
    }

    public void setSN(String serialNumber) {
        this.serialNumber = serialNumber;
        this.cachedDeviceSN = serialNumber;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    /**
     * The only setter that writes deviceId, so getDeviceId returns null until a MAC address is
     * set.
     */
    public void setMacAddress(String mac) {
        this.macAddress = mac;
        this.deviceId = mac;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public float getOffset() {
        return this.offset;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setOffset(float offset) {
        this.offset = offset;
    }

    public int getRSSI() {
        return this.rssi;
    }

    public void setRSSI(int rssi) {
        this.rssi = rssi;
    }

    public int getRssi() {
        return this.rssi;
    }

    public VDIType.CHARGER_BATTERY_STATUS getChargerBatteryStatus() {
        return this.batteryStatus;
    }

    public VDIType.CHARGER_BATTERY_STATUS getBatteryStatus() {
        return this.batteryStatus;
    }

    public void setChargerBatteryStatus(VDIType.CHARGER_BATTERY_STATUS batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public String getChargerFW() {
        return this.chargerFW;
    }

    public String getFw() {
        return this.fw;
    }

    public void setChargerFW(String chargerFW) {
        this.chargerFW = chargerFW;
        this.fw = chargerFW;
    }

    /**
     * Leaves out deviceId, fw and cachedDeviceSN, which duplicate printed fields.
     */
    @Override
    public String toString() {
        return "ChargerInfo{" + "serialNumber="
                       + serialNumber + ", mac="
                       + macAddress + ", offset="
                       + offset + ", chargerFW="
                       + chargerFW + ", chargerBatteryStatus="
                       + batteryStatus + ", rssi="
                       + rssi + '}';
    }
}
