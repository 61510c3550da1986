/*
 * Holds one activity-tracking snapshot and lets Android pass it between components as a Parcelable
 * by writing its eight fields in a fixed order and reading them back in that same order.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable

data class ActivityDataModel(var duration       : Long    , var steps    : Int
                             , var calories     : Int     , var activeTime: Long
                             , var lastUpdateTime  : Long , var wornOn      : Boolean
                             , var wornOnCheckWindow: Long
                             , var wornOnCheckWindowUnit: Int
    ) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the contract: createFromParcel reads in exactly this sequence. Adding or
     * reordering a field needs the same change in both places, or later values are read into the
     * wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest!!) {
            writeLong(duration)
            writeInt(steps)
            writeInt(calories)
            writeLong(activeTime)
            writeLong(lastUpdateTime)
            // Booleans travel as an int. True writes 1, and the reader turns it back into true
            // because 1 != 0.
            writeInt(if (wornOn) 1  else 0)
            writeLong(wornOnCheckWindow)
            writeInt(wornOnCheckWindowUnit)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivityDataModel> =
            object : Parcelable.Creator<ActivityDataModel> {
                override fun createFromParcel(parcel: Parcel): ActivityDataModel {
                    return ActivityDataModel(
                        parcel.readLong()
                        , parcel.readInt(), parcel.readInt()
                        , parcel.readLong(), parcel.readLong()
                        , parcel.readInt() != 0
                        , parcel.readLong()
                        , parcel.readInt()
                    )
                }

                // The framework uses this to allocate arrays when unparceling collections of this
                // type.
                override fun newArray(size: Int): Array<ActivityDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
