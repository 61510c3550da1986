/*
 * Holds blood-pressure auto-test settings and passes them between Android components as a
 * Parcelable. The settings are an on/off flag, day and night start and end times kept both as
 * display strings and as Longs, and one interval per period. writeToParcel and the Parcel
 * constructor form a pair: they must list the same eleven fields in the same order and with the
 * same types, or every later field is read from the wrong bytes. equals and hashCode both cover
 * all eleven fields, so two instances with identical settings count as equal.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable

class BPAutoTestParamsModel() : Parcelable {
    var currDayStartTimeStr = ""    //日间开始时间
    var currDayEndTimeStr = ""      //日间结束时间
    var currNightStartTimeStr = ""  //夜间开始时间
    var currNightEndTimeStr = ""    //夜间结束时间

    var autoTestOpen = false
    var orgDayStartTime :Long = 0             //日间开始时间
    var orgDayEndTime :Long = 0               //日间结束时间
    var currDayInterval : Float = 0F               //日间隔

    var orgNightStartTime :Long = 0           //夜间开始时间
    var orgNightEndTime :Long = 0             //夜间结束时间
    var currNightInterval : Float = 0F          //夜间间隔

    /**
     * Value equality over every field. It starts with a reference-identity shortcut and an exact
     * runtime class check, so a subclass instance never equals an instance of this class.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BPAutoTestParamsModel

        if (autoTestOpen != other.autoTestOpen) return false
        if (orgDayStartTime != other.orgDayStartTime) return false
        if (orgDayEndTime != other.orgDayEndTime) return false
        if (currDayStartTimeStr != other.currDayStartTimeStr) return false
        if (currDayEndTimeStr != other.currDayEndTimeStr) return false
        if (currDayInterval != other.currDayInterval) return false
        if (orgNightStartTime != other.orgNightStartTime) return false
        if (orgNightEndTime != other.orgNightEndTime) return false
        if (currNightStartTimeStr != other.currNightStartTimeStr) return false
        if (currNightEndTimeStr != other.currNightEndTimeStr) return false
        if (currNightInterval != other.currNightInterval) return false

        return true
    }

    /**
     * Folds each field's hash in with the usual multiply-by-31 step, in the same field order that
     * equals checks, so equal instances yield equal hashes.
     */
    override fun hashCode(): Int {
        var result = autoTestOpen.hashCode()
        result = 31 * result + orgDayStartTime.hashCode()
        result = 31 * result + orgDayEndTime.hashCode()
        result = 31 * result + currDayStartTimeStr.hashCode()
        result = 31 * result + currDayEndTimeStr.hashCode()
        result = 31 * result + currDayInterval.hashCode()
        result = 31 * result + orgNightStartTime.hashCode()
        result = 31 * result + orgNightEndTime.hashCode()
        result = 31 * result + currNightStartTimeStr.hashCode()
        result = 31 * result + currNightEndTimeStr.hashCode()
        result = 31 * result + currNightInterval.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is stored as a single byte, 1 for true and 0 for false.
        parcel.writeByte(if (autoTestOpen) 1 else 0)
        parcel.writeLong(orgDayStartTime)
        parcel.writeLong(orgDayEndTime)
        parcel.writeString(currDayStartTimeStr)
        parcel.writeString(currDayEndTimeStr)
        parcel.writeFloat(currDayInterval)
        parcel.writeLong(orgNightStartTime)
        parcel.writeLong(orgNightEndTime)
        parcel.writeString(currNightStartTimeStr)
        parcel.writeString(currNightEndTimeStr)
        parcel.writeFloat(currNightInterval)
    }

    constructor(parcel: Parcel) : this() {
        // Any nonzero byte reads back as true, which matches the 1 or 0 written for autoTestOpen.
        autoTestOpen = parcel.readByte() != 0.toByte()
        orgDayStartTime = parcel.readLong()
        orgDayEndTime = parcel.readLong()
        // readString() is nullable, and calling toString() on a null result gives the text "null"
        // instead of throwing, so these string fields are never null after unparcelling.
        currDayStartTimeStr = parcel.readString().toString()
        currDayEndTimeStr = parcel.readString().toString()
        currDayInterval = parcel.readFloat()
        orgNightStartTime = parcel.readLong()
        orgNightEndTime = parcel.readLong()
        currNightStartTimeStr = parcel.readString().toString()
        currNightEndTimeStr = parcel.readString().toString()
        currNightInterval = parcel.readFloat()
    }



    companion object CREATOR : Parcelable.Creator<BPAutoTestParamsModel> {
        override fun createFromParcel(parcel: Parcel): BPAutoTestParamsModel {
            return BPAutoTestParamsModel(parcel)
        }

        override fun newArray(size: Int): Array<BPAutoTestParamsModel?> {
            return arrayOfNulls(size)
        }
    }
}
