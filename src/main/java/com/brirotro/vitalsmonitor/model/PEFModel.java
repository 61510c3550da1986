/*
 * Holds one peak-flow reading, copied from an SDK SampleData together with the owning account's
 * id, and passes it between Android components as a Parcelable. The SampleData constructor fills
 * every field except pefGroups. The Parcel constructor and readFromParcel read fields back in
 * exactly the order that writeToParcel writes them. Any new field must go in the same position in
 * all three.
 */
package com.brirotro.vitalsmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.ArrayList;
import java.util.List;

public class PEFModel implements Parcelable {

    public long recordTime;
    public long receiveTime;
    public boolean isFlash = false;
    public int battery;
    /**
     * 用户ID
     */
    public String accountId;
    public String deviceId;
    public String deviceName;
    public String deviceType;

    public float mef75;
    public float mef50;
    public float pef;
    public float fvc;
    public float mmef;
    public float fev1;
    public float mef25;

    /**
     * The SampleData constructor leaves this null; both parcel readers give it a fresh list.
     */
    public List<Integer> pefGroups;

    /**
     * account and sampleData must not be null, since both are dereferenced at once.
     */
    public PEFModel(Account account, SampleData sampleData) {
        accountId = account.getAccountId();
        deviceId = sampleData.deviceID;
        deviceName = sampleData.deviceName;
        iniMap(sampleData);
    }

    /**
     * Each value is read by its DataType key. The float fields are built by turning the value into
     * text and parsing it, so a value of 3.5 becomes "3.5" and then 3.5f. A null value becomes the
     * text null, and Float.parseFloat then throws NumberFormatException.
     */
    private void iniMap(SampleData sampleData) {
        recordTime = sampleData.getData(DataType.DataKey.time);
        receiveTime = sampleData.getData(DataType.DataKey.receiveTime);
        isFlash = sampleData.getData(DataType.DataKey.flash);
        deviceType = sampleData.getData(DataType.DataKey.deviceType);
        mef75 = Float.parseFloat("" + sampleData.getData(DataType.DataKey.mef75));
        mef50 = Float.parseFloat("" + sampleData.getData(DataType.DataKey.mef50));
        battery = sampleData.getData(DataType.DataKey.battery);
        pef = Float.parseFloat("" + sampleData.getData(DataType.DataKey.pef));
        fvc = Float.parseFloat("" + sampleData.getData(DataType.DataKey.fvc));
        mmef = Float.parseFloat("" + sampleData.getData(DataType.DataKey.mmef));
        fev1 = Float.parseFloat("" + sampleData.getData(DataType.DataKey.fev1));
        mef25 = Float.parseFloat("" + sampleData.getData(DataType.DataKey.mef25));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fills an existing instance, and must follow writeToParcel field for field, as the Parcel
     * constructor does.
     */
    public void readFromParcel(Parcel source) {
        this.accountId = source.readString();
        this.deviceId = source.readString();
        this.deviceName = source.readString();
        this.recordTime = source.readLong();
        this.receiveTime = source.readLong();
        // The boolean travels as one byte; any non-zero byte reads as true.
        this.isFlash = source.readByte() != 0;
        this.deviceType = source.readString();
        this.mef75 = source.readFloat();
        this.mef50 = source.readFloat();
        this.battery = source.readInt();
        this.pef = source.readFloat();
        this.fvc = source.readFloat();
        this.mmef = source.readFloat();
        this.fev1 = source.readFloat();
        this.mef25 = source.readFloat();
        this.pefGroups = new ArrayList<>();
        // The Integer class loader is passed to readList so that it can restore the Integer
        // elements.
        ClassLoader classLoader = Integer.class.getClassLoader();
        source.readList(this.pefGroups, classLoader);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.deviceId);
        dest.writeString(this.deviceName);
        dest.writeLong(this.recordTime);
        dest.writeLong(this.receiveTime);
        dest.writeByte(this.isFlash ? (byte) 1 : (byte) 0);
        dest.writeString(this.deviceType);
        dest.writeFloat(this.mef75);
        dest.writeFloat(this.mef50);
        dest.writeInt(this.battery);
        dest.writeFloat(this.pef);
        dest.writeFloat(this.fvc);
        dest.writeFloat(this.mmef);
        dest.writeFloat(this.fev1);
        dest.writeFloat(this.mef25);
        dest.writeList(this.pefGroups);
    }

    protected PEFModel(Parcel in) {
        this.accountId = in.readString();
        this.deviceId = in.readString();
        this.deviceName = in.readString();
        this.recordTime = in.readLong();
        this.receiveTime = in.readLong();
        this.isFlash = in.readByte() != 0;
        this.deviceType = in.readString();
        this.mef75 = in.readFloat();
        this.mef50 = in.readFloat();
        this.battery = in.readInt();
        this.pef = in.readFloat();
        this.fvc = in.readFloat();
        this.mmef = in.readFloat();
        this.fev1 = in.readFloat();
        this.mef25 = in.readFloat();
        this.pefGroups = new ArrayList<Integer>();
        ClassLoader classLoader = Integer.class.getClassLoader();
        in.readList(this.pefGroups, classLoader);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PEFModel> CREATOR = new Creator<PEFModel>() {
        @Override
        public PEFModel createFromParcel(Parcel source) {
            return new PEFModel(source);
        }

        @Override
        public PEFModel[] newArray(int size) {
            return new PEFModel[size];
        }
    };
}
