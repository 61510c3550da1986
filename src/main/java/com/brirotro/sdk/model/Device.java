/*
 * Holds a discovered device: its id, name and signal strength, plus an extras map where typed
 * attributes are stored under DeviceInfoKey names. Typed getters and setters read and write that
 * map through getExtraInfo and putExtraInfo, and the deprecated ones forward to DeviceInfoUtils.
 * Two devices are equal when their ids are equal, whatever their other fields hold. Constructors
 * and setExtras store the given map itself, while clone gives the copy a map of its own.
 */
package com.brirotro.sdk.model;

import com.google.gson.reflect.TypeToken;
import com.brirotro.sdk.utils.GSON;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Device implements Serializable, Cloneable{

    private static final long serialVersionUID = 8510538838259227820L;
    /**
     * Gson target type for the JSON constructor, so extras are parsed into a HashMap<String,
     * Object>.
     */
    private static final Type sMapType = new TypeToken<HashMap<String, Object>>() {}.getType();
    private String id;
    private String name; //Device name
    private int rssi; //Signal strength
    /**
     * Must be non-null before any extras accessor runs, because getExtraInfo, putExtraInfo and
     * putExtras use it directly.
     */
    private Map<String, Object> extras;

    /**
     * Shares the other device's extras map rather than copying it, so later puts show up in both
     * devices; clone gives a separate map.
     */
    public Device(Device other) {
        this(other.id, other.name, other.rssi, other.getExtras());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Device)) return false;

        Device device = (Device) o;

        // Identity rests on id alone, so id must be non-null here and in hashCode. The instanceof
        // check lets a subclass instance compare equal to a Device with the same id.
        return id.equals(device.id);
    }

    /**
     * @see DeviceInfoUtils#getAccSamplingAccuracy(Device)
     */
    @Deprecated
    public int getAccSamplingAccuracy() {
        return DeviceInfoUtils.getAccSamplingAccuracy(this);
    }

    /**
     * @see DeviceInfoUtils#getAccSamplingFrequency(Device)
     */
    @Deprecated
    public int getAccSamplingFrequency() {
        return DeviceInfoUtils.getAccSamplingFrequency(this);
    }

    public String getChannelNumber() {
        return getExtraInfo(DeviceInfoKey.channelNumber);
    }

    /**
     * Use {@link #getExtras()} instead
     */
    @Deprecated
    public Map<String, Object> getDeviceInfo() {
        return getExtras();
    }

    /**
     * @see DeviceInfoUtils#getEcgSamplingFrequency(Device)
     */
    @Deprecated
    public int getEcgSamplingFrequency() {
        return DeviceInfoUtils.getEcgSamplingFrequency(this);
    }

    public <T> T getExtraInfo(String key) {
        // Returns null when the map is empty or the key is missing or mapped to null. The cast is
        // unchecked, so asking for the wrong type fails only where the caller assigns the result.
        if (getExtras().isEmpty() || getExtras().get(key) == null) return null;
        return (T) getExtras().get(key);
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * @see DeviceInfoUtils#getFwVersion(Device)
     */
    @Deprecated
    public String getFwVersion() {
        return DeviceInfoUtils.getFwVersion(this);
    }

    /**
     * @see DeviceInfoUtils#getHwVersion(Device)
     */
    @Deprecated
    public String getHwVersion() {
        return DeviceInfoUtils.getHwVersion(this);
    }

    public String getId() {
        return id;
    }

    /**
     * @see DeviceInfoUtils#getMagnification(Device)
     */
    @Deprecated
    public int getMagnification() {
        return DeviceInfoUtils.getMagnification(this);
    }

    /**
     * @see DeviceInfoUtils#getManufacturer(Device)
     */
    @Deprecated
    public String getManufacturer() {
        return DeviceInfoUtils.getManufacturer(this);
    }

    public DeviceModel getModel() {
        return getExtraInfo(DeviceInfoKey.model);
    }

    public String getName() {
        return name;
    }

    public Integer getProductType() {
        Integer productType = getExtraInfo(DeviceInfoKey.productType);
        // An absent product type reads as 0, not null.
        return productType == null ? 0 : productType;
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * Use {@link #getEcgSamplingFrequency()} instead
     */
    @Deprecated
    public int getSamplingFrequency() {
        return getEcgSamplingFrequency();
    }

    public String getSn() {
        return getExtraInfo(DeviceInfoKey.sn);
    }

    /**
     * @see DeviceInfoUtils#hasHR(Device)
     */
    @Deprecated
    public boolean hasHR() {
        return DeviceInfoUtils.hasHR(this);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /**
     * @see DeviceInfoUtils#isEncryption(Device)
     */
    @Deprecated
    public boolean isEncryption() {
        return DeviceInfoUtils.isEncryption(this);
    }

    /**
     * @see DeviceInfoUtils#isVV200(Device)
     */
    @Deprecated
    public boolean isVV200() {
        return DeviceInfoUtils.isVV200(this);
    }

    /**
     * @see DeviceInfoUtils#isVV310(Device)
     */
    @Deprecated
    public boolean isVV310() {
        return DeviceInfoUtils.isVV310(this);
    }

    /**
     * @see DeviceInfoUtils#isVV330(Device)
     */
    @Deprecated
    public boolean isVV330() {
        return DeviceInfoUtils.isVV330(this);
    }

    /**
     * @see DeviceInfoUtils#isVV330_1(Device)
     */
    @Deprecated
    public boolean isVV330_1() {
        return DeviceInfoUtils.isVV330_1(this);
    }

    /**
     * @see DeviceInfoUtils#isVV340(Device)
     */
    @Deprecated
    public boolean isVV340() {
        return DeviceInfoUtils.isVV340(this);
    }

    /**
     * @see DeviceInfoUtils#isVVBP(Device)
     */
    @Deprecated
    public boolean isVVBP() {
        return DeviceInfoUtils.isVVBP(this);
    }

    public <T> void putExtraInfo(String key, T value) {
        // Null values are skipped, so a key cannot be cleared this way and its old value stays.
        if (value != null) getExtras().put(key, value);
    }

    public void putExtras(Map<String, Object> extras) {
        // Merges into the current map, which must already exist, and the new value wins for any
        // key in both. setExtras instead replaces the map reference.
        this.extras.putAll(extras);
    }

    /**
     * @see DeviceInfoUtils#setAccSamplingAccuracy(Device, int)
     */
    @Deprecated
    public void setAccSamplingAccuracy(int accSamplingAccuracy) {
        DeviceInfoUtils.setAccSamplingAccuracy(this, accSamplingAccuracy);
    }

    /**
     * @see DeviceInfoUtils#setAccSamplingFrequency(Device, int)
     */
    @Deprecated
    public void setAccSamplingFrequency(int accSamplingFrequency) {
        DeviceInfoUtils.setAccSamplingFrequency(this, accSamplingFrequency);
    }

    public void setChannelNumber(String number) {
        putExtraInfo(DeviceInfoKey.channelNumber, number);
    }

    /**
     * Use {@link #setExtras(Map)} instead
     */
    @Deprecated
    public void setDeviceInfo(Map<String, Object> deviceInfo) {
        setExtras(deviceInfo);
    }

    /**
     * @see DeviceInfoUtils#setEcgSamplingFrequency(Device, int)
     */
    @Deprecated
    public void setEcgSamplingFrequency(int ecgFrequency) {
        DeviceInfoUtils.setEcgSamplingFrequency(this, ecgFrequency);
    }

    /**
     * @see DeviceInfoUtils#setEncryption(Device, boolean)
     */
    @Deprecated
    public void setEncryption(boolean encryption) {
        DeviceInfoUtils.setEncryption(this, encryption);
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    /**
     * @see DeviceInfoUtils#setFwVersion(Device, String)
     */
    @Deprecated
    public void setFwVersion(String fwVersion) {
        DeviceInfoUtils.setFwVersion(this, fwVersion);
    }

    /**
     * @see DeviceInfoUtils#setHasHR(Device, boolean)
     */
    @Deprecated
    public void setHasHR(boolean hasHR) {
        DeviceInfoUtils.setHasHR(this, hasHR);
    }

    /**
     * @see DeviceInfoUtils#setHwVersion(Device, String)
     */
    @Deprecated
    public void setHwVersion(String hwVersion) {
        DeviceInfoUtils.setHwVersion(this, hwVersion);
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * @see DeviceInfoUtils#setMagnification(Device, int)
     */
    @Deprecated
    public void setMagnification(int magnification) {
        DeviceInfoUtils.setMagnification(this, magnification);
    }

    /**
     * @see DeviceInfoUtils#setManufacturer(Device, String)
     */
    @Deprecated
    public void setManufacturer(String manufacturer) {
        DeviceInfoUtils.setManufacturer(this, manufacturer);
    }

    public void setModel(DeviceModel model) {
        putExtraInfo(DeviceInfoKey.model, model);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductType(Integer productType) {
        putExtraInfo(DeviceInfoKey.productType, productType);
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * Use {@link #setEcgSamplingFrequency(int)} instead
     */
    @Deprecated
    public void setSamplingFrequency(int samplingFrequency) {
        setEcgSamplingFrequency(samplingFrequency);
    }

    public void setSn(String sn) {
        putExtraInfo(DeviceInfoKey.sn, sn);
    }

    public Device(String id, String name, int rssi, Map<String, Object> extras) {
        this.id = id;
        this.name = name;
        this.rssi = rssi;
        this.extras = extras;
    }

    public Device(String id, String name, int rssi) {
        // Gives the device its own empty, mutable map.
        this(id, name, rssi, new HashMap<>());
    }

    public Device(String id, String name, String jsonExtras) {
        // rssi is set to -100 here and in the four-argument overload below, as neither constructor
        // takes a signal strength. Extras are parsed from the JSON text through Gson.
        this.rssi = -100;
        this.id = id;
        this.name = name;
        this.extras = GSON.fromJson(jsonExtras, sMapType);
    }

    public Device(String id, String name, Map<String, Object> extras) {
        this(id, name, -100, extras);
    }

    @Override
    public String toString() {
        // Extras are left out of the text.
        return "Device{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", rssi=" + rssi +
                '}';
    }

    @Override
    public Device clone() {
        Device clone = null;
        try {
            // super.clone copies fields shallowly, so extras is swapped for a new map before
            // entries are copied. This keeps the clone's map separate from this one.
            clone = (Device) super.clone();
            clone.setExtras(new HashMap<>());
        } catch (CloneNotSupportedException e) {
            // Fallback that builds the copy through the constructor, which also gives it a new
            // map.
            clone = new Device(id, name, rssi);
        }
        clone.setId(id);
        clone.setName(name);
        clone.setRssi(rssi);
        // Entries are copied one by one into the new map, but the values themselves are the same
        // objects, not deep copies.
        for(Map.Entry<String, Object> entry : getExtras().entrySet()) clone.putExtraInfo(entry.getKey(), entry.getValue());
        return clone;
    }

    public void setModel(String modelStr) {
        try {
            // valueOf needs the exact constant name. A null or unmatched string makes it throw,
            // and the model is then stored as DeviceModel.Unknown.
            putExtraInfo(DeviceInfoKey.model, DeviceModel.valueOf(modelStr));
        } catch (Exception e) {
            putExtraInfo(DeviceInfoKey.model, DeviceModel.Unknown);
        }
    }
}
