/*
 * Maps a sensor reading to a row in the Room table data_event, keyed by device ID, model, time and
 * flash flag. Both constructors copy device fields and time from an IVitalData and store its flash
 * flag as 1 or 0. The first takes project and subject IDs from the VitalClient builder's extras;
 * the second takes them as arguments. Neither constructor sets extras or expand, which stay null
 * until a setter fills them. Plain getters and setters let Room and callers read and write each
 * column.
 */
package com.brirotro.sdk.repository.local.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;

import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.common.IVitalData;

import java.io.Serializable;

/**
 * Besides the primary key, a unique index on (d_id, time) allows one row per device per time: (A,
 * X, 1000, flash 0) and (A, X, 1000, flash 1) have different primary keys but still clash on that
 * index.
 */
@Entity(tableName = "data_event", primaryKeys = {"d_id", "model", "time", "flash"},
        indices = {@Index(value = {"d_id", "model", "time", "flash"}, unique = true),
                @Index(value = {"d_id", "model", "time"}, unique = true),
                @Index(value = {"d_id", "time"}, unique = true), @Index("time")})
public class VitalDataNewRoom implements Serializable {

    @ColumnInfo(name = "d_id")
    @NonNull
    public String deviceID;

    @ColumnInfo(name = "d_sn")
    public String deviceSN;

    // No ColumnInfo, so the column takes the field name; getData and setData read and write this
    // same field.
    public String extras;

    public long time;

    @ColumnInfo(name = "p_id")
    public String projectId;

    @ColumnInfo(name = "s_id")
    public String subjectId;

    @ColumnInfo(name = "d_name")
    public String deviceName;
    public String expand;

    @ColumnInfo(name = "model")
    @NonNull
    public DeviceModel deviceModel;
    // Part of the primary key; the constructors set 1 when isFlash() is true and 0 otherwise.
    public int flash;


    // No-argument constructor, leaving fields at Java defaults, for Room to use when it builds
    // rows from query results.
    public VitalDataNewRoom() { }


    public VitalDataNewRoom(IVitalData vitalData){
        this.deviceID = vitalData.getDeviceID();
        this.deviceSN = vitalData.getDeviceSN();

        // The extras are cast to String at construction; a stored value of another type throws
        // ClassCastException here.
        this.projectId = (String)VitalClient.getInstance().getBuilder().getExtra("projectId");
        this.subjectId = (String)VitalClient.getInstance().getBuilder().getExtra("subjectId");

        this.deviceName = vitalData.getDeviceName();
        this.deviceModel = vitalData.getDeviceModel();
        this.time = vitalData.getTime();
        // The boolean is stored as an int column, so queries on the flag compare against 1 or 0.
        this.flash = vitalData.isFlash() ? 1 : 0;
    }

    public VitalDataNewRoom(IVitalData vitalData, String projectId, String subjectId){
        this.deviceID = vitalData.getDeviceID();
        this.deviceSN = vitalData.getDeviceSN();

        this.projectId = projectId;
        this.subjectId = subjectId;

        this.deviceName = vitalData.getDeviceName();
        this.deviceModel = vitalData.getDeviceModel();
        this.time = vitalData.getTime();
        this.flash = vitalData.isFlash() ? 1 : 0;
    }


    public String getDeviceID() {
        return deviceID;
    }


    public void setDeviceID(String deviceId) {
        this.deviceID = deviceId;
    }


    public String getDeviceSN() {
        return deviceSN;
    }


    public void setDeviceSN(String sn) {
        this.deviceSN = sn;
    }


    // Boxes the primitive column; the result is never null.
    public Long getTime() {
        return time;
    }


    // Unboxes the argument, so passing null throws NullPointerException.
    public void setTime(Long time) {
        this.time = time;
    }


    public void setTime(long time) {
        this.time = time;
    }


    public String getProjectId() {
        return projectId;
    }


    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }


    public String getSubjectId() {
        return subjectId;
    }


    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }


    public String getDeviceName() {
        return deviceName;
    }


    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public String getExtras() {
        return extras;
    }


    public void setExtras(String extras) {
        this.extras = extras;
    }


    // Second name for the extras column; setData(x) followed by getExtras() returns x.
    public String getData() {
        return extras;
    }


    public void setData(String data) {
        this.extras = data;
    }


    public String getExpand() {
        return expand;
    }


    public void setExpand(String expand) {
        this.expand = expand;
    }


    public DeviceModel getDeviceModel() {
        return deviceModel;
    }


    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

}
