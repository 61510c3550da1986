/*
 * Holds one temperature reading from a patch together with the patch's identity, firmware, battery
 * and signal strength, plus a second set of cached fields that mirror some of those values. The
 * constructor fills both sets at once. After that, only setSN, setMacAddress, setRawTemperature,
 * setDisplayTemperature, setTempTime, setPatchFW, setFrameStatus and setTemperatureStatus also
 * rewrite a cached copy, so the cached fields hold the last value set through those paths. RSSI
 * depends on the frame status held at the time, so set the frame status before the signal
 * strength.
 */
package com.brirotro.model;

import com.brirotro.vdireader.VDIType;

public class CacheTempData {

    public String deviceSN;
    public String deviceId;
    public String deviceName;
    public String deviceType;
    public String fw;
    public int battery;
    public int rssi;
    public float rawTemp;
    public float displayTemp;
    /**
     * Not passed to the constructor, so it is null until setTemperatureStatus runs, and toString
     * prints null until then.
     */
    public VDIType.TEMPERATURE_STATUS temperatureStatus;
    public long recordTime;
    public VDIType.FRAME_STATUS flashFrame;

    /**
     * The plain setters (setDeviceSN, setDeviceId, setRawTemp, setDisplayTemp, setRecordTime,
     * setFw, setFlashFrame) leave these copies unchanged, so they can drift from the live fields
     * above.
     */
    public String cachedSerialNumber;
    public String cachedMacAddress;
    public String cachedFw;
    public float cachedRawTemp;
    public float cachedDisplayTemp;
    public long cachedRecordTime;
    public VDIType.TEMPERATURE_STATUS cachedTemperatureStatus;
    public VDIType.FRAME_STATUS cachedFrameStatus;

    public CacheTempData(String deviceSN, float rawTemp, float displayTemp, long recordTime, String fw, int battery, String deviceId, int rssi, VDIType.FRAME_STATUS flashFrame) {
        this.deviceSN = deviceSN;
        // The display name starts as the serial number. setSN keeps the two equal, while
        // setDeviceSN changes only the serial.
        this.deviceName = deviceSN;
        // The type label is the same for every instance and changes only through setDeviceType.
        this.deviceType = "Gen 1.5(VV200-6)";

        this.fw = fw;
        this.battery = battery;
        this.deviceId = deviceId;

        // RSSI is reported as -1 for history frames
        if (flashFrame != null && flashFrame == VDIType.FRAME_STATUS.HISTORY) {
            this.rssi = -1;
        } else {
            this.rssi = rssi;
        }

        this.displayTemp = displayTemp;
        this.rawTemp = rawTemp;
        this.recordTime = recordTime;
        // The frame is stored after rssi was decided above. setFlashFrame does not revisit rssi,
        // so a reading switched to HISTORY later keeps its earlier signal value.
        this.flashFrame = flashFrame;

        // Seed every cached copy from the arguments except cachedTemperatureStatus, which has no
        // constructor argument and stays null.
        this.cachedSerialNumber = deviceSN;
        this.cachedDisplayTemp = displayTemp;
        this.cachedRawTemp = rawTemp;
        this.cachedFw = fw;
        this.cachedRecordTime = recordTime;
        this.cachedFrameStatus = flashFrame;
        this.cachedMacAddress = deviceId;
    }

    /**
     * Changes the serial, the display name and the cached serial together, unlike setDeviceSN,
     * which touches only deviceSN.
     */
    public void setSN(String sn) {
        this.deviceSN = sn;
        this.deviceName = sn;

        this.cachedSerialNumber = sn;
    }

    public String getSN() {
        return this.deviceSN;
    }

    public String getDeviceSN() {
        return this.deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    /**
     * Writes the device id and its cached copy. getDeviceId and getMacAddress both read deviceId.
     */
    public void setMacAddress(String mac) {
        this.deviceId = mac;

        this.cachedMacAddress = mac;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getMacAddress() {
        return this.deviceId;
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
     * Same store as setRawTemp, but also refreshes cachedRawTemp.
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

    public void setDisplayTemperature(float displayTemp) {
        this.displayTemp = displayTemp;

        this.cachedDisplayTemp = displayTemp;
    }

    public long getRecordTime() {
        return this.recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public long getTempTime() {
        return this.recordTime;
    }

    /**
     * Unlike setRecordTime, also updates cachedRecordTime.
     */
    public void setTempTime(long recordTime) {
        this.recordTime = recordTime;
        this.cachedRecordTime = recordTime;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getFw() {
        return this.fw;
    }

    public String getPatchFW() {
        return this.fw;
    }

    public void setFw(String fw) {
        this.fw = fw;
    }

    /**
     * Also updates cachedFw, which setFw leaves alone.
     */
    public void setPatchFW(String fw) {
        this.fw = fw;
        this.cachedFw = fw;
    }

    /**
     * Alias of getBattery. setPatchBatteryLevel and setBattery write the same field, and battery
     * has no cached copy.
     */
    public int getPatchBatteryLevel() {
        return this.battery;
    }

    public void setPatchBatteryLevel(int battery) {
        this.battery = battery;
    }

    public int getRSSI() {
        return this.rssi;
    }

    /**
     * Checks the frame status currently held, so call order matters. With flashFrame HISTORY,
     * setRSSI(-60) stores -1; with any other status or null it stores -60.
     */
    public void setRSSI(int rssi) {
        if (flashFrame != null && flashFrame == VDIType.FRAME_STATUS.HISTORY) {
            this.rssi = -1;
        } else {
            this.rssi = rssi;
        }
    }

    public int getRssi() {
        return this.rssi;
    }

    /**
     * Same rule as setRSSI; both names write the same field.
     */
    public void setRssi(int rssi) {
        if (flashFrame != null && flashFrame == VDIType.FRAME_STATUS.HISTORY) {
            this.rssi = -1;
        } else {
            this.rssi = rssi;
        }
    }

    public VDIType.FRAME_STATUS getFlashFrame() {
        return this.flashFrame;
    }

    public VDIType.FRAME_STATUS getFrameStatus() {
        return this.flashFrame;
    }

    public void setFlashFrame(VDIType.FRAME_STATUS flashFrame) {
        this.flashFrame = flashFrame;
    }

    /**
     * Also updates cachedFrameStatus. Like setFlashFrame, it leaves rssi as it is.
     */
    public void setFrameStatus(VDIType.FRAME_STATUS flashFrame) {
        this.flashFrame = flashFrame;
        this.cachedFrameStatus = flashFrame;
    }

    /**
     * Prints live fields only: recordTime, frame status, name, type and the cached copies are left
     * out, and the battery value is followed by a percent sign.
     */
    @Override
    public String toString() {
        return "CacheTempData{" + "serialNumber="
                       + deviceSN + ", mac="
                       + deviceId + ", rawTemperature="
                       + rawTemp + ", displayTemperature="
                       + displayTemp + ", temperatureStatus="
                       + temperatureStatus + ", patchBattery="
                       + battery + "%, patchFW="
                       + fw + ", rssi="
                       + rssi + '}';
    }
}
