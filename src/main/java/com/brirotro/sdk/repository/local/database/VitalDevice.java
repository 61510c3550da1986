/*
 * Copies a device's id, serial number, name, model, hardware and firmware versions and extras into
 * one mutable record, from either an IVitalDevice or a Device. It exposes them through the
 * IVitalDevice getters and setters, plus access to a single extra by key.
 */
package com.brirotro.sdk.repository.local.database;

import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.common.IVitalDevice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A device the device DAO stores and returns.
 */
public class VitalDevice implements IVitalDevice {
    /**
     * Numeric record id; only the IVitalDevice constructor sets it, so a record built from a
     * Device keeps 0 until setId is called.
     */
    private long id;
    /**
     * The string device identifier; the Device constructor takes it from Device.getId(), and it is
     * separate from the numeric id.
     */
    private String deviceID;
    private String deviceSN;
    private String deviceName;
    private DeviceModel deviceModel;
    private String hwVersion;
    private String fwVersion;
    /**
     * Starts as an empty map so getExtra and putExtra work when the source had no extras;
     * LinkedHashMap keeps insertion order.
     */
    private Map<String, Object> extras = new LinkedHashMap<>();

    public VitalDevice(IVitalDevice device) {
        id = device.getId();
        deviceID = device.getDeviceID();
        deviceSN = device.getDeviceSN();
        deviceName = device.getDeviceName();
        deviceModel = device.getDeviceModel();
        hwVersion = device.getHwVersion();
        fwVersion = device.getFwVersion();
        // A non-null map is kept by reference, not copied, so putExtra on this record also changes
        // the map the source returned.
        if (device.getExtras() != null) {
            extras = device.getExtras();
        }
    }

    public VitalDevice(Device device) {
        deviceID = device.getId();
        deviceSN = device.getSn();
        deviceName = device.getName();
        deviceModel = device.getModel();
        hwVersion = device.getHwVersion();
        fwVersion = device.getFwVersion();
        if (device.getExtras() != null) {
            extras = device.getExtras();
        }
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getDeviceID() {
        return deviceID;
    }

    @Override
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    @Override
    public String getDeviceSN() {
        return deviceSN;
    }

    @Override
    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    @Override
    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public String getHwVersion() {
        return hwVersion;
    }

    @Override
    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    @Override
    public String getFwVersion() {
        return fwVersion;
    }

    @Override
    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Replaces the whole map; after a null here, getExtra and putExtra throw NullPointerException.
     */
    @Override
    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}
