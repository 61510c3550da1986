/*
 * Represents one reading as a row of the Room table data, whose primary key is device ID, model
 * and time. It extends IVitalData and implements its accessors directly over public fields that
 * Room maps to columns. The copy constructor takes every field from any IVitalData. clone gives
 * the copy its own extras map, so changing the copy's extras does not touch the original's map.
 */
package com.brirotro.sdk.repository.local.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;

import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.common.IVitalData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * VitalDataRoom is the record used for saving IVitalData into the local database.
 * It is only used for the ORM framework.
 */
@Entity(tableName = "data", primaryKeys = {"d_id", "model", "time"},
        indices = {@Index(value = {"d_id", "model", "time"}, unique = true),
                @Index(value = {"d_id", "time"}, unique = true), @Index("time")})
public class VitalDataRoom extends IVitalData {
    // Plain column named id; it is not part of the primary key, so two rows may share an id value.
    public long id;
    @ColumnInfo(name = "d_id")
    @NonNull
    public String deviceID;
    @ColumnInfo(name = "d_sn")
    public String deviceSN;
    public long time;
    @ColumnInfo(name = "d_name")
    public String deviceName;
    @ColumnInfo(name = "model")
    @NonNull
    public DeviceModel deviceModel;
    // Starts as an empty insertion-ordered map; the database's MapConverter is listed to store Map
    // fields.
    public Map<String, Object> extras = new LinkedHashMap<>();


    public VitalDataRoom(){

    }
    public VitalDataRoom(IVitalData data) {
        this.id = data.getId();
        this.deviceID = data.getDeviceID();
        this.deviceSN = data.getDeviceSN();
        this.deviceName = data.getDeviceName();
        this.deviceModel = data.getDeviceModel();
        this.time = data.getTime();
        // Replaces the default map with whatever object the source returns, without copying it
        // here.
        this.extras = data.getExtras();
    }

    @Override
    public void addExtras(Map<String, Object> extras) {
        // Merges entries and overwrites existing keys; if setExtras(null) was called earlier, this
        // throws NullPointerException.
        this.extras.putAll(extras);
    }

    @Override
    public String getDeviceID() {
        return deviceID;
    }

    @Override
    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String getDeviceSN() {
        return deviceSN;
    }

    @Override
    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public Long getTime() {
        return time;
    }

    @Override
    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    @Override
    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setTime(Long time) {
        // Unboxes into the primitive field, so passing null throws NullPointerException.
        this.time = time;
    }

    @Override
    public VitalDataRoom clone() {
        // The copy constructor assigns the same map this object holds, because getExtras returns
        // the field itself.
        VitalDataRoom copy = new VitalDataRoom(this);
        // Replaces that shared map with a shallow copy: keys and values are shared, but adding or
        // removing entries on the clone leaves this object's map unchanged.
        copy.extras = extras == null ? null : new LinkedHashMap<>(extras);
        return copy;
    }
}
