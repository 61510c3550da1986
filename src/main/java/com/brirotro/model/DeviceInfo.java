/*
 * Records a device found by serial number, MAC address and signal strength, with its type set
 * afterwards. Serial and address are each stored twice (serialNumber with deviceSN, macAddress
 * with deviceId). The constructor and setters assign both copies together, so either getter gives
 * the same value unless a public field is written directly.
 */
package com.brirotro.model;

import com.brirotro.vdireader.VDIType;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    public String serialNumber;
    public String macAddress;
    public String deviceId;
    public String deviceSN;
    public int rssi;
    public VDIType.DEVICE_TYPE deviceType;
    public VDIType.DEVICE_TYPE productType;

    /**
     * deviceType and productType are not set here and stay null until setDeviceType.
     */
    public DeviceInfo(String serialNumber, String macAddress, int rssi) {
        this.serialNumber = serialNumber;
        this.deviceSN = serialNumber;
        this.deviceId = macAddress;
        this.macAddress = macAddress;
        this.rssi = rssi;
    }

    public String getSN() {
        return this.serialNumber;
    }

    public void setSN(String serialNumber) {
        this.serialNumber = serialNumber;
        this.deviceSN = serialNumber;
    }

    public String getDeviceSN() {
        return this.deviceSN;
    }

    public String getMacAddress() {
        return this.macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
        this.deviceId = macAddress;
    }

    public String getDeviceId() {
        return this.deviceId;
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

    public VDIType.DEVICE_TYPE getDeviceType() {
        return this.deviceType;
    }

    /**
     * Writes both type fields, so getDeviceType and getProductType agree unless the public fields
     * are assigned directly.
     */
    public void setDeviceType(VDIType.DEVICE_TYPE deviceType) {
        this.deviceType = deviceType;
        this.productType = deviceType;
    }

    public VDIType.DEVICE_TYPE getProductType() {
        return this.productType;
    }

    /**
     * Prints each value once, leaving out deviceSN, deviceId and productType.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" + "serialNumber="
                       + serialNumber + ", mac="
                       + macAddress + ", deviceType="
                       + deviceType + ", rssi="
                       + rssi + '}';
    }
}
