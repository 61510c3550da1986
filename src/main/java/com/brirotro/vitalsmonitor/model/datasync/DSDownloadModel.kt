/*
 * Holds a device name, an integer percent, a block count and a flag, and makes them Parcelable so
 * they can travel through an Android Parcel. Parcel values carry no names, so writeToParcel and
 * the Creator must stay in the same order: string, int, long, then the flag as an int.
 */
package com.brirotro.vitalsmonitor.model.datasync

import android.os.Parcel
import android.os.Parcelable

class DSDownloadModel (
    var deviceName:String,
    var percent:Int,
    var remainBlockNum:Long,
    var realFlashDownload : Boolean = false
):Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DSDownloadModel> = Creator()
    }

    class Creator : Parcelable.Creator<DSDownloadModel> {
        override fun createFromParcel(parcel: Parcel): DSDownloadModel {
            // Reads the values in the order they were written. A stored 0 becomes false and any
            // other int becomes true. The !! throws if the string slot holds null.
            return DSDownloadModel(parcel.readString()!!, parcel.readInt(), parcel.readLong(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<DSDownloadModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "DSDownloadModel($deviceName, $percent, $remainBlockNum, $realFlashDownload)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceName)
        parcel.writeInt(percent)
        parcel.writeLong(remainBlockNum)
        parcel.writeInt(if (realFlashDownload) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
