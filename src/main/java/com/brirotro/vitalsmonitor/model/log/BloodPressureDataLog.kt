/*
 * Captures one blood pressure reading with a record time and passes it between Android components
 * through Parcel. Each field is written and read as a nullable boxed value in a fixed order:
 * systolic, diastolic, then record time.
 */
package com.brirotro.vitalsmonitor.model.log

import util.TimeUtils
import android.os.Parcel
import android.os.Parcelable
import com.brirotro.sdk.open.BloodPressure

class BloodPressureDataLog() : Parcelable {
    var systolic: Int?=null
    var diastolic: Int?=null
    var recordTime: Long?=null



    /**
     * Reads in the same order that writeToParcel writes. The safe casts leave a field null when
     * the stored value is null or not of the expected type.
     */
    constructor(parcel: Parcel) : this() {
        systolic = parcel.readValue(Int::class.java.classLoader) as? Int
        diastolic = parcel.readValue(Int::class.java.classLoader) as? Int
        recordTime = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    constructor(bloodPressure: BloodPressure) : this() {
        this.systolic = bloodPressure.systolic
        this.diastolic = bloodPressure.diastolic


        // The record time is stamped when the object is built, not taken from the reading.
        recordTime = TimeUtils.now()

    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(systolic)
        parcel.writeValue(diastolic)
        parcel.writeValue(recordTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BloodPressureDataLog> = object : Parcelable.Creator<BloodPressureDataLog> {
            override fun createFromParcel(parcel: Parcel): BloodPressureDataLog {
                return BloodPressureDataLog(parcel)
            }

            override fun newArray(size: Int): Array<BloodPressureDataLog?> {
                return arrayOfNulls(size)
            }
        }
    }


}
