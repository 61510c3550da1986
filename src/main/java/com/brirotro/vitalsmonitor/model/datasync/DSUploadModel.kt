/*
 * Holds an integer percent, two long values and a flag, and packs them into an Android Parcel. The
 * reads in Creator match the writes in writeToParcel by position alone, so a field added or moved
 * on one side shifts every later read.
 */
package com.brirotro.vitalsmonitor.model.datasync

import android.os.Parcel
import android.os.Parcelable

class DSUploadModel(
    var percent: Int,
    var remainCountTime: Long,
    var lastCompleteTime: Long = -1,
    var realUpload: Boolean = false/*是否真实有上传*/
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DSUploadModel> = Creator()
    }

    class Creator : Parcelable.Creator<DSUploadModel> {
        override fun createFromParcel(parcel: Parcel): DSUploadModel {
            // Reads int, long, long, int in write order. The last int maps 0 to false and any
            // other value to true.
            return DSUploadModel(parcel.readInt(), parcel.readLong(), parcel.readLong(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<DSUploadModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "DSUploadModel($percent, $remainCountTime, $lastCompleteTime, $realUpload)"
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(percent)
        parcel.writeLong(remainCountTime)
        parcel.writeLong(lastCompleteTime)
        parcel.writeInt(if (realUpload) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
