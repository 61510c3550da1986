/*
 * Keeps per-device readings (temperature, battery, firmware, serial) and feeds every raw
 * temperature sample to two filters, a TemperatureAlgorithm and a PredictiveThermometer. Both
 * filters are saved under the device address after each sample. Saved filter state from an earlier
 * session can be reloaded once, on the first sample, through calibrate. Filtered output,
 * prediction, status and sample time are all read from the PredictiveThermometer. Timers and tasks
 * are handed in by the caller and cancelled together by stop.
 */
package com.brirotro.vdireaderimpl;

import app.temperature.PredictiveThermometer;
import app.temperature.TemperatureAlgorithm;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.vdireader.VDICommonBleListener;
import com.brirotro.vdireader.VDIType;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Per-device state, including timers, filtering, and lifecycle management.
 *
 * <p>Each instance tracks the latest temperature maintenance state, battery,
 * firmware info, and timer references.</p>
 */
public class BaseVDevice {

    //region Fields
    private String deviceSn = "";
    protected String patchFw = "";
    /**
     * Stays -1 until a battery level is set, by setBatteryLevel or a subclass frame parser.
     */
    protected int batteryLevel = -1;
    protected float temperature = 0;
    private String deviceId;
    private boolean listening = false;
    protected String address;
    /**
     * True until the first updateTemperature call, which uses it to run calibrate exactly once per
     * instance.
     */
    private boolean firstUpdate = true;
    private Timer timer;
    private TimerTask timerTask;
    private Timer cacheTimer;
    private TimerTask cacheTimerTask;
    /**
     * Both filters receive the same samples and offset, but the getters read only tempFilterB.
     * tempFilterA's saved raw temperature and time decide in calibrate whether both filters
     * reload.
     */
    private TemperatureAlgorithm tempFilterA;
    private PredictiveThermometer tempFilterB;
    //endregion

    /**
     * Create a temperature device.
     *
     * @param deviceId device ID
     * @param address MAC address
     * @param time    current time in ms
     */
    public BaseVDevice(String deviceId, String address, long time) {
        this.deviceId = deviceId;
        this.address = address;
        tempFilterA = new TemperatureAlgorithm();
        tempFilterA.setLatestUpdateTime(time);
        tempFilterB = new PredictiveThermometer();
        tempFilterB.setLatestUpdateTime(time);
        firstUpdate = true;
    }

    /** On the first sample, reloads saved filter state if the last update was under an hour ago and both readings exceed 33. */
    private void calibrate(float temperature, long time) {
        float rawTemp = tempFilterA.loadRawTemperature(address);
        // Example: a saved update at 1,000,000 ms and a sample at 2,800,000 ms give 1,800,000 ms
        // elapsed, inside the window, so state reloads if both temperatures exceed 33. A saved
        // time not earlier than the sample gives elapsed of at most 0, and nothing reloads.
        long elapsed = time - tempFilterA.loadLatestUpdateTime(address);
        if ((elapsed > 0) && (elapsed < 3600000L) && (temperature > 33.0f) && (rawTemp > 33.0f)) {
            tempFilterA.loadPreferences(address);
            tempFilterB.loadPreferences(address);
        }
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void resetTime(long time) {
        tempFilterA.setLatestUpdateTime(time);
        tempFilterB.setLatestUpdateTime(time);
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public void setTimerTask(TimerTask timerTask) {
        this.timerTask = timerTask;
    }

    /**
     * Update with a raw temperature for smoothing and compensation; runs calibration once.
     *
     * @param temperature new raw temperature
     * @param time        sample time in ms
     */
    public void updateTemperature(float temperature, long time) {
        // first update tries calibration
        if (firstUpdate) {
            // calibrate runs before the sample is fed in, so any restored filter state is in place
            // when the first sample is processed.
            calibrate(temperature, time);
            firstUpdate = false;
        }
        tempFilterA.onTemperatureSample(temperature, time);
        // Saving after every sample keeps the stored state current; calibrate reads it back in the
        // next instance for the same address.
        tempFilterA.savePreferences(address);
        tempFilterB.onTemperatureSample(temperature, time);
        tempFilterB.savePreferences(address);
    }

    /**
     * Abnormal-temperature detection is left entirely to tempFilterB, which receives the callback.
     */
    public void processFrame(String hexData, float tempData, VDICommonBleListener callback) {
        tempFilterB.checkAbnormalTemperature(hexData, tempData, callback);
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public Timer getCacheTimer() {
        return cacheTimer;
    }

    public TimerTask getCacheTimerTask() {
        return cacheTimerTask;
    }

    /**
     * Returns tempFilterB's compensation value rather than a filtered sample.
     */
    public float getFilteredTemp() {
        return tempFilterB.getCompensation();
    }

    public String getPatchFw() {
        return patchFw;
    }

    public String getAddress() {
        return address;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public float getTemperature() {
        return temperature;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    /**
     * Latest update time of tempFilterB; subclasses use it to measure how long ago the last sample
     * was taken.
     */
    public long getTempTime() {
        return tempFilterB.getLatestUpdateTime();
    }

    public float compensate(float temperature) {
        return tempFilterB.getPredictedTemperature(temperature);
    }

    public VDIType.TEMPERATURE_STATUS getTemperatureStatus() {
        return tempFilterB.getTemperatureStatus();
    }

    public Timer getTimer() {
        return timer;
    }

    public TimerTask getTimerTask() {
        return timerTask;
    }

    public boolean isListening() {
        return listening;
    }

    public boolean isSnMismatched() {
        // True only when deviceId and deviceSn are both non-empty and differ ignoring case;
        // deviceId must not be null.
        return ((!deviceId.isEmpty()) && (deviceSn.length() > 0) && (!deviceId.equalsIgnoreCase(deviceSn)));
    }

    /** Cancels timers (purge when possible) and resets listening state. */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            try {
                // Any exception from purge is logged and swallowed, so the remaining timers and
                // tasks are still cancelled.
                timer.purge();
            } catch (Exception e)
            {
                LogUtils.e("VDevice", e);
            }
            // Nulling each reference makes a second stop call do nothing for it.
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (cacheTimer != null) {
            cacheTimer.cancel();
            try {
                cacheTimer.purge();
            } catch (Exception e)
            {
                LogUtils.e("VDevice", e);
            }
            cacheTimer = null;
        }

        if (cacheTimerTask != null) {
            cacheTimerTask.cancel();
            cacheTimerTask = null;
        }

        listening = false;
    }

    public void setCacheTimer(Timer timer) {
        cacheTimer = timer;
    }

    public void setCacheTimerTask(TimerTask timerTask) {
        cacheTimerTask = timerTask;
    }

    public void applyOffset(float offset) {
        // Subclasses call this before feeding each sample, passing the offset stored for this
        // address.
        tempFilterA.setCompensation(offset);
        tempFilterB.setCompensation(offset);
    }

    public void setPatchFw(String patchFw) {
        this.patchFw = patchFw;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }
}
