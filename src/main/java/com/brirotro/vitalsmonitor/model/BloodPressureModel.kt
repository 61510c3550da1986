/*
 * Holds one blood-pressure reading, with systolic, diastolic, timestamp and heart rate all
 * nullable, and is Parcelable for passing between Android components. It can be built from raw
 * values, from the SDK's BloodPressure object or from a SampleData map. The four fields are
 * written and read back with writeValue and readValue in the same order.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.open.BloodPressure
import util.TimeUtils

class BloodPressureModel() : Parcelable {
    var systolic: Int? = null  //high pressure
    var diastolic: Int? = null         //low pressure
    var timestamp: Long? = null
    var hr: Int? = null

    constructor(parcel: Parcel) : this() {
        systolic = parcel.readValue(Int::class.java.classLoader) as? Int
        diastolic = parcel.readValue(Int::class.java.classLoader) as? Int
        timestamp = parcel.readValue(Long::class.java.classLoader) as? Long
        hr = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    constructor(sys: Int, dia: Int, time: Long, hr: Int): this(){
        systolic = sys
        diastolic = dia
        timestamp = time
        this.hr = hr
    }

    constructor(bloodPressure: BloodPressure) : this() {
        systolic = bloodPressure.systolic
        diastolic = bloodPressure.diastolic
        // hr stays null here, and the timestamp is the construction time from TimeUtils.now().
        timestamp = TimeUtils.now()
    }

    constructor(sampleData: SampleData) : this() {
        // Each value is cast to Number, so a missing key throws. toFloat().toInt() truncates
        // toward zero, so 120.9 becomes 120.
        systolic = (sampleData.getData("sys") as Number).toFloat().toInt()
        diastolic = (sampleData.getData("dia") as Number).toFloat().toInt()
        // Unlike the other keys, time may be absent, and then the timestamp stays null.
        timestamp = (sampleData.getData("time") as Long?)
        hr = (sampleData.getData("heartRate") as Number).toFloat().toInt()
    }

    override fun toString(): String {
        // hr is left out of this text.
        return "BloodPressureModel(systolic=$systolic, diastolic=$diastolic, timestamp=$timestamp)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(systolic)
        parcel.writeValue(diastolic)
        parcel.writeValue(timestamp)
        parcel.writeValue(hr)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BloodPressureModel> = object : Parcelable.Creator<BloodPressureModel> {
            override fun createFromParcel(parcel: Parcel): BloodPressureModel {
                return BloodPressureModel(parcel)
            }

            override fun newArray(size: Int): Array<BloodPressureModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
