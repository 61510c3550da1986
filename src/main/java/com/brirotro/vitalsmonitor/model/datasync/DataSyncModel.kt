/*
 * Bundles a category code, a fractional percent, two remaining counts, and completion and error
 * flags. Every field has a default, so an empty constructor call gives category -1, zero progress
 * and both flags false. The values are written and read by position through a Parcel, so
 * writeToParcel and createFromParcel must be edited together, or every later read takes the wrong
 * slot.
 */
package com.brirotro.vitalsmonitor.model.datasync

import android.os.Parcel
import android.os.Parcelable

class DataSyncModel(
    var category: Int = -1,
    var percent: Double = 0.0,
    var remainNum: Long = 0,
    var remainTime: Long = 0,
    var completed: Boolean = false,
    var errorOccurred: Boolean = false,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataSyncModel> = Creator()
    }

    class Creator : Parcelable.Creator<DataSyncModel> {
        override fun createFromParcel(parcel: Parcel): DataSyncModel {
            // The two trailing ints become completed and then errorOccurred, each true for any
            // nonzero value.
            return DataSyncModel(
                parcel.readInt(), parcel.readDouble(), parcel.readLong(), parcel.readLong(),
                parcel.readInt() != 0, parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DataSyncModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "DataSyncModel($category, $percent, $remainNum, $remainTime, $completed, $errorOccurred)"
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(category)
        parcel.writeDouble(percent)
        parcel.writeLong(remainNum)
        parcel.writeLong(remainTime)
        parcel.writeInt(if (completed) 1 else 0)
        parcel.writeInt(if (errorOccurred) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
