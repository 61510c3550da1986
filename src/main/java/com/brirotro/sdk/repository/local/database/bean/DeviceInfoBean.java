/*
 * Carries a device ID, a device name and a count, and can cross Android component boundaries as a
 * Parcelable or be written with Java serialization. The parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.brirotro.sdk.repository.local.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DeviceInfoBean implements Serializable, Parcelable {

    public static final Creator<DeviceInfoBean> CREATOR = new Creator<DeviceInfoBean>() {
        @Override
        public DeviceInfoBean createFromParcel(Parcel in) {
            return new DeviceInfoBean(in);
        }

        @Override
        public DeviceInfoBean[] newArray(int size) {
            return new DeviceInfoBean[size];
        }
    };
    public String d_id = "";//设备ID
    public String d_name = "";//设备名称
    public long count = 0;

    public DeviceInfoBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes, d_id, d_name, then count; reordering either
     * side shifts every field.
     */
    protected DeviceInfoBean(Parcel in) {
        d_id = in.readString();
        d_name = in.readString();
        count = in.readLong();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.d_id);
        parcel.writeString(d_name);
        parcel.writeLong(count);
    }
}
