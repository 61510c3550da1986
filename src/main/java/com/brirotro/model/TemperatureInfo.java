/*
 * Holds a temperature reading from a patch, timestamped when the object is built. Identity,
 * firmware, battery, signal strength and status are filled in through setters. Most values have
 * two setters, and only setSN, setMacAddress, setRawTemperature, setDisplayTemperature, setPatchFW
 * and setTemperatureStatus also write the private cached fields. Signal strength is stored as
 * passed, whatever the frame status.
 */
package com.brirotro.model;

import com.brirotro.vdireader.VDIType;

import java.io.Serializable;

public class TemperatureInfo implements Serializable {

    public String deviceSN;
    public String deviceId;
    public String deviceName;
    public String deviceType;
    public String fw;
    public int battery;
    public int rssi;
    public float rawTemp;
    public float displayTemp;
    public VDIType.TEMPERATURE_STATUS temperatureStatus;
    public long recordTime;
    public VDIType.FRAME_STATUS flashFrame;

    /**
     * Private mirrors written by the constructor and the cache-updating setters; no getter exposes
     * them.
     */
    private String cachedSerialNumber;
    private String cachedMacAddress;
    private String cachedFw;
    private float cachedRawTemp;
    private float cachedDisplayTemp;
    private VDIType.TEMPERATURE_STATUS cachedTemperatureStatus;

    /**
     * Takes only the serial, raw temperature and battery. Display temperature, firmware, address
     * and status keep their defaults (0.0 or null), and rssi stays 0 until set.
     */
    public TemperatureInfo(String serialNumber, float rawTemperature, int patchBattery) {
        this.deviceSN = serialNumber;
        this.deviceName = serialNumber;
        // The type label is the same for every instance and changes only through setDeviceType.
        this.deviceType = "Gen 1.0(VV200)";

        this.rawTemp = rawTemperature;
        this.battery = patchBattery;

        // The record time is the moment of construction in epoch milliseconds, not a value passed
        // in by the caller.
        this.recordTime = System.currentTimeMillis();
        // Every new instance starts as REALTIME; setFlashFrame can change it later.
        this.flashFrame = VDIType.FRAME_STATUS.REALTIME;

        this.cachedSerialNumber = serialNumber;
        // displayTemp, fw, temperatureStatus and deviceId have not been assigned yet, so their
        // cached copies start as 0.0 or null. Only the serial and raw temperature get passed-in
        // values here.
        this.cachedDisplayTemp = displayTemp;
        this.cachedRawTemp = rawTemp;
        this.cachedFw = fw;
        this.cachedTemperatureStatus = temperatureStatus;
        this.cachedMacAddress = deviceId;
    }

    public String getSN() {
        return this.deviceSN;
    }

    /**
     * Updates the serial, the display name and the cached serial; setDeviceSN changes the serial
     * alone.
     */
    public void setSN(String sn) {
        this.deviceSN = sn;
        this.deviceName = sn;

        this.cachedSerialNumber = sn;
    }

    public String getDeviceSN() {
        return this.deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getMacAddress() {
        return this.deviceId;
    }

    /**
     * Writes deviceId and its cached copy. getDeviceId and getMacAddress both read deviceId.
     */
    public void setMacAddress(String mac) {
        this.deviceId = mac;

        this.cachedMacAddress = mac;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public VDIType.TEMPERATURE_STATUS getTemperatureStatus() {
        return this.temperatureStatus;
    }

    public void setTemperatureStatus(VDIType.TEMPERATURE_STATUS temperatureStatus) {
        this.temperatureStatus = temperatureStatus;
        this.cachedTemperatureStatus = temperatureStatus;
    }

    public float getRawTemp() {
        return this.rawTemp;
    }

    public float getRawTemperature() {
        return this.rawTemp;
    }

    public void setRawTemp(float rawTemp) {
        this.rawTemp = rawTemp;
    }

    /**
     * Also refreshes cachedRawTemp, which setRawTemp leaves alone.
     */
    public void setRawTemperature(float rawTemp) {
        this.rawTemp = rawTemp;

        this.cachedRawTemp = rawTemp;
    }

    public float getDisplayTemp() {
        return this.displayTemp;
    }

    public void setDisplayTemp(float displayTemp) {
        this.displayTemp = displayTemp;
    }

    public float getDisplayTemperature() {
        return this.displayTemp;
    }

    /**
     * Also refreshes cachedDisplayTemp.
     */
    public void setDisplayTemperature(float displayTemp) {
        this.displayTemp = displayTemp;

        this.cachedDisplayTemp = displayTemp;
    }

    /**
     * Alias of getDisplayTemperature. The paired setter below writes displayTemp but not
     * cachedDisplayTemp.
     */
    @Deprecated
    public float getFinalTemperature() {
        return this.displayTemp;
    }

    @Deprecated
    public void setFinalTemperature(float finalTemperature) {
        this.displayTemp = finalTemperature;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getFw() {
        return this.fw;
    }

    public void setFw(String fw) {
        this.fw = fw;
    }

    public int getPatchBatteryLevel() {
        return this.battery;
    }

    public void setPatchBatteryLevel(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return this.battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getPatchFW() {
        return this.fw;
    }

    /**
     * Also refreshes cachedFw, unlike setFw.
     */
    public void setPatchFW(String fw) {
        this.fw = fw;
        this.cachedFw = fw;
    }

    /**
     * Stored as given, with no -1 substitution for history frames as CacheTempData applies.
     * setRssi behaves the same.
     */
    public void setRSSI(int rssi) {
        this.rssi = rssi;
    }

    public int getRSSI() {
        return this.rssi;
    }

    public int getRssi() {
        return this.rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public VDIType.FRAME_STATUS getFlashFrame() {
        return this.flashFrame;
    }

    public void setFlashFrame(VDIType.FRAME_STATUS flashFrame) {
        this.flashFrame = flashFrame;
    }

    /**
     * Omits recordTime, frame status, name, type and the cached fields. The battery value is
     * printed with a percent sign.
     */
    @Override
    public String toString() {
        return "TemperatureInfo{" + "serialNumber=" + deviceSN + ", mac="
                       + deviceId + ", rawTemperature="
                       + rawTemp + ", displayTemperature="
                       + displayTemp + ", temperatureStatus="
                       + temperatureStatus + ", patchBattery="
                       + battery + "%, patchFW="
                       + fw + ", rssi="
                       + rssi + '}';
    }
}
