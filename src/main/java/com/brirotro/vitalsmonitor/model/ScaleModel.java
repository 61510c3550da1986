/*
 * Carries one body-scale measurement, with its device details, between Android components as a
 * Parcelable. The only constructor takes a Parcel and is protected, so outside code gets instances
 * through CREATOR or a subclass. The constructor reads fields in exactly the order that
 * writeToParcel writes them, so any change must be made in both at the same position.
 */
package com.brirotro.vitalsmonitor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScaleModel implements Parcelable {
    public float vfr;//内脏脂肪含量

    public float proteinRate;//蛋白质率

    public float weight;//体重

    public String deviceId;

    public float boneMass;// 骨量

    public float bodyFatRate; // 体肥率

    public int sex;// 用户性别

    public String deviceName;

    public String deviceType;

    public int bodyAge;// 身体年龄

    public int fitness;// 健身指数

    public int battery;

    public float bodyWaterPercent;// 体水分

    public int height;// 用户身高

    public String deviceSN;

    public float bmi;

    public long recordTime;//记录接收时间
    public int age;

    public float muscle; // 肌肉量

    public float bmr;// 基础代谢

    public boolean flash;

    public float saveWeight = 0;

    public String message;

    /**
     * Any mismatch with writeToParcel shifts every later value, so that for example an int slot
     * would be read where a string was written.
     */
    protected ScaleModel(Parcel in) {
        this.vfr = in.readFloat();
        this.proteinRate = in.readFloat();
        this.weight = in.readFloat();
        this.deviceId = in.readString();
        this.boneMass = in.readFloat();
        this.bodyFatRate = in.readFloat();
        this.deviceName = in.readString();
        this.sex = in.readInt();
        this.bodyAge = in.readInt();
        this.deviceType = in.readString();
        this.fitness = in.readInt();
        this.battery = in.readInt();
        this.bodyWaterPercent = in.readFloat();
        this.height = in.readInt();
        this.deviceSN = in.readString();
        this.bmi = in.readFloat();
        this.recordTime = in.readLong();
        this.age = in.readInt();
        this.muscle = in.readFloat();
        this.bmr = in.readFloat();
        // Any non-zero byte reads back as true.
        this.flash = in.readByte() != 0;
        this.saveWeight = in.readFloat();
        this.message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.vfr);
        dest.writeFloat(this.proteinRate);
        dest.writeFloat(this.weight);
        dest.writeString(this.deviceId);
        dest.writeFloat(this.boneMass);
        dest.writeFloat(this.bodyFatRate);
        dest.writeString(this.deviceName);
        dest.writeInt(this.sex);
        dest.writeInt(this.bodyAge);
        dest.writeString(this.deviceType);
        dest.writeInt(this.fitness);
        dest.writeInt(this.battery);
        dest.writeFloat(this.bodyWaterPercent);
        dest.writeInt(this.height);
        dest.writeString(this.deviceSN);
        dest.writeFloat(this.bmi);
        dest.writeLong(this.recordTime);
        dest.writeInt(this.age);
        dest.writeFloat(this.muscle);
        dest.writeFloat(this.bmr);
        // flash is written as the byte 1 or 0.
        dest.writeByte((byte) (this.flash ? 1 : 0));
        dest.writeFloat(this.saveWeight);
        dest.writeString(this.message);
    }

    /**
     * Android calls this to rebuild ScaleModel instances and arrays from a Parcel.
     */
    public static final Creator<ScaleModel> CREATOR = new Creator<ScaleModel>() {
        @Override
        public ScaleModel createFromParcel(Parcel source) {
            return new ScaleModel(source);
        }

        @Override
        public ScaleModel[] newArray(int size) {
            return new ScaleModel[size];
        }
    };

}
