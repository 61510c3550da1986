/*
 * Holds one sensor sample: identity fields (id, device ID, serial, name, model), time, subject and
 * project ids, and a free-form extras map, on top of the keyed data store inherited from
 * IVitalData. The deprecated accessors read and write that store under DataType.DataKey entries.
 * setTime keeps time, recordTime and the time data entry in step. All JSON parsing callbacks from
 * IDataDeserializer are forwarded to JsonDataMapper together with this instance. Output goes
 * through GSON for toString, or through format and DataJsonConverter for the file form.
 */
package com.brirotro.sdk.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.brirotro.sdk.data.DataJsonConverter;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.model.common.IDataDeserializer;
import com.brirotro.sdk.model.common.IVitalData;
import com.brirotro.sdk.model.common.JsonDataMapper;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.NullableConcurrentHashMap;

import java.lang.reflect.Type;
import java.util.Map;

public class SampleData extends IVitalData implements IDataDeserializer {


    /**
     * Deprecated subclass that declares no members of its own.
     */
    @Deprecated
    public static class DataKey extends com.brirotro.sdk.model.common.DataType.DataKey {
    }


    public long id;
    /**
     * deviceID and deviceId hold the same value whenever they are set through setDeviceID or the
     * copy constructor; assigning either field directly breaks that pairing.
     */
    public String deviceID;
    public String deviceId;
    public String deviceSN;
    public String deviceName;
    public DeviceModel deviceModel;
    /**
     * time and recordTime are both written by setTime, but only time is returned by getTime.
     */
    public Long time;
    public Long recordTime;
    public String subjectId; // 使用者ID
    public String projectId; // 项目id
    /**
     * Starts as a NullableConcurrentHashMap; setExtras can replace it with any Map, and after that
     * addExtras writes into the caller's map.
     */
    public Map<String, Object> extras = new NullableConcurrentHashMap<>();


    public SampleData() {
    }

    /**
     * Copies id, the device fields, time and extras from another record, while subjectId and
     * projectId are not carried over. time goes through setTime so that recordTime and the time
     * data entry match. Extras are copied with putAll, so the map is new but its values are shared
     * references.
     */
    public SampleData(IVitalData data) {
        this.id = data.getId();
        this.deviceID = data.getDeviceID();
        this.deviceId = data.getDeviceID();
        this.deviceSN = data.getDeviceSN();
        this.deviceName = data.getDeviceName();
        this.deviceModel = data.getDeviceModel();
        setTime(data.getTime());
        this.extras.putAll(data.getExtras());
    }

    /**
     * Fills the record from a formatted file through the inherited initWithFormated.
     */
    public SampleData(DataJsonConverter.DataFormatedFile dataFormatedFile) {
        initWithFormated(dataFormatedFile);
    }

    @Deprecated
    public Integer getRr() {
        return this.getRR();
    }

    @Deprecated
    public Integer getHr() {
        // Returns -1 instead of null when no heart-rate entry exists; a stored value that is not
        // an Integer throws ClassCastException.
        return this.getData(DataType.DataKey.hr) == null ? Integer.valueOf(-1) : (Integer) this.getData(DataType.DataKey.hr);
    }

    @Deprecated
    public Integer getAverageRr() {
        return this.getAverageRR();
    }

    @Deprecated
    public Integer getBattery() {
        // Unlike getHr, this yields null when no battery entry is stored.
        return (Integer) this.getData(DataType.DataKey.battery);
    }

    @Deprecated
    public void setEcg(int[] value) {
        // Null or empty arrays are ignored, so any earlier value under the key is kept; setRri,
        // setRwl and setAcc follow the same rule.
        if (value != null && value.length > 0)
            this.putData(DataType.DataKey.ecg, value);
    }

    @Deprecated
    public void setRri(int[] value) {
        if (value != null && value.length > 0)
            this.putData(DataType.DataKey.rri, value);
    }

    @Deprecated
    public void setRwl(int[] value) {
        if (value != null && value.length > 0)
            this.putData(DataType.DataKey.rwl, value);
    }

    @Deprecated
    public void setAcc(Motion[] value) {
        if (value != null && value.length > 0)
            this.putData(DataType.DataKey.acc, value);
    }


    @Deprecated
    public void setBattery(String value) {
        // Parses the text as a base-10 int, so "85" stores 85; null or non-numeric text throws
        // NumberFormatException.
        this.putData(DataType.DataKey.battery, Integer.parseInt(value));
    }

    @Deprecated
    public void setBattery(Integer value) {
        this.putData(DataType.DataKey.battery, value);
    }

    @Override
    public void setTime(Long time) {
        // Writes one value to time, recordTime and the time data entry so all three readers agree;
        // a null time is passed through to each.
        this.time = time;
        this.recordTime = time;
        putData(DataType.DataKey.time, time);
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
        return this.deviceID;
    }

    @Override
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        this.deviceId = deviceID;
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
    public Long getTime() {
        return time;
    }

    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    @Override
    public void addExtras(Map<String, Object> newExtras) {
        this.extras.putAll(newExtras);
    }

    public String toFileString() {
        // Builds the file form from format(), inherited from IVitalData, rather than from this
        // object's fields directly.
        return DataJsonConverter.toFileJson(this.format());
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }

    @Override
    public SampleData clone() {
        // Built by the copy constructor, so the clone holds only what that constructor copies.
        SampleData clone = new SampleData(this);
        return clone;
    }

    @Override
    public Class getDataType(String key) {
        return JsonDataMapper.getDataType(this, key);
    }

    @Override
    public Map deserializeSampleData(JsonObject jsonObject, Type type, JsonDeserializationContext jsonDeserializationContext) {
        return JsonDataMapper.deserializeDataMap(this, jsonObject, type, jsonDeserializationContext);
    }

    @Override
    public int[] parseIntJsonArray(JsonArray jsonElements, JsonDeserializationContext context) {
        return JsonDataMapper.parseIntArray(this, jsonElements, context);
    }

    @Override
    public float[] parseFloatJsonArray(JsonArray jsonElements, JsonDeserializationContext context) {
        return JsonDataMapper.parseFloatArray(this, jsonElements, context);
    }

    @Override
    public Motion[] parseMotionJsonArray(JsonArray jsonElements, JsonDeserializationContext context) {
        return JsonDataMapper.parseMotionArray(this, jsonElements, context);
    }


}
