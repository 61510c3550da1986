/*
 * Represents a device as a row of the Room table device, keyed by device ID and model. It
 * implements IVitalDevice over public fields that Room maps to columns. The extras map has no
 * column of its own. DeviceMapConverter serializes it into the info string in the copy constructor
 * and in setExtras, and decodes it from that string on every getExtras call. To store changed
 * extras, a caller must pass the map back through setExtras, because the entity keeps only the
 * string.
 */
package com.brirotro.sdk.repository.local.database.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;

import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.model.common.IVitalDevice;

import java.util.Map;

/**
 * VitalDeviceRoom is the record used for saving IVitalDevice into the local database.
 * It is only used for the ORM framework.
 */
@Entity(tableName = "device", primaryKeys = {"d_id", "d_model"},
        indices = {@Index(value = {"d_id", "d_model"}, unique = true)})
public class VitalDeviceRoom implements IVitalDevice {
    // Plain column named id, outside the (d_id, d_model) primary key.
    public long id;
    @ColumnInfo(name = "d_id")
    @NonNull
    public String deviceID;
    @ColumnInfo(name = "d_sn")
    public String deviceSN;
    @ColumnInfo(name = "hw_v")
    public String hwVersion;
    @ColumnInfo(name = "fw_v")
    public String fwVersion;
    @ColumnInfo(name = "d_name")
    public String deviceName;
    @ColumnInfo(name = "d_model")
    @NonNull
    public DeviceModel deviceModel;
    //custom device attributes (extras), stored in serialized form
    @ColumnInfo(name = "info")
    public String deviceInfo;


    public VitalDeviceRoom(){

    }

    public VitalDeviceRoom(IVitalDevice device) {
        this.id = device.getId();
        this.deviceID = device.getDeviceID();
        this.deviceSN = device.getDeviceSN();
        this.deviceName = device.getDeviceName();
        this.deviceModel = device.getDeviceModel();
        this.hwVersion = device.getHwVersion();
        this.fwVersion = device.getFwVersion();
        // Extras are serialized once here; later changes to the source device's map do not reach
        // this string.
        this.deviceInfo = DeviceMapConverter.convertToDatabaseValue(device.getExtras());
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
        // Decodes the stored string on each call instead of returning a kept map.
        return DeviceMapConverter.convertToEntityProperty(this.deviceInfo);
    }

    @Override
    public String getFwVersion() {
        return this.fwVersion;
    }

    @Override
    public String getHwVersion() {
        return this.hwVersion;
    }

    @Override
    public long getId() {
        return id;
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
        // Re-serializes the whole map, replacing the previous info string rather than merging with
        // it.
        this.deviceInfo = DeviceMapConverter.convertToDatabaseValue(extras);
    }

    @Override
    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    @Override
    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

}
