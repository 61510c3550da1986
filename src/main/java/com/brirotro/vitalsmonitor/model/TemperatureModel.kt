/*
 * Carries one temperature reading, with raw and processed values, record time and device, between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * field order and types, because a Parcel stores no field names. CREATOR rebuilds instances
 * through that constructor.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose

class TemperatureModel : Parcelable {
    var deviceId: String
    var raw: Float
    var processed = 0f
    var recordTime: Long
    var accountId: String? = null
    var profileId = PROFILEID
    var deviceBattery: Float? = null

    @Expose(deserialize = false, serialize = false)
    var temperatureType = 1

    /**
     * accountId and deviceBattery stay null here, profileId starts at PROFILEID and
     * temperatureType starts at 1.
     */
    constructor(deviceId: String, raw: Float, processed: Float, recordTime: Long) {
        this.deviceId = deviceId
        this.raw = raw
        this.processed = processed
        this.recordTime = recordTime
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceId)
        dest.writeFloat(raw)
        dest.writeFloat(processed)
        dest.writeLong(recordTime)
        dest.writeString(accountId)
        dest.writeInt(profileId)
        dest.writeValue(deviceBattery)
        dest.writeInt(temperatureType)
    }

    constructor(parcel: Parcel) {
        // The non-null assertion throws if the Parcel holds a null string, and writeToParcel
        // always writes the non-null deviceId.
        deviceId = parcel.readString()!!
        raw = parcel.readFloat()
        processed = parcel.readFloat()
        recordTime = parcel.readLong()
        accountId = parcel.readString()
        profileId = parcel.readInt()
        // deviceBattery is written with writeValue, so it is read back the same way
        deviceBattery = parcel.readValue(Float::class.java.classLoader) as Float?
        temperatureType = parcel.readInt()
    }

    companion object {
        const val PROFILEID = 27243

        @JvmField
        val CREATOR: Parcelable.Creator<TemperatureModel> = object : Parcelable.Creator<TemperatureModel> {
            override fun createFromParcel(`in`: Parcel): TemperatureModel {
                return TemperatureModel(`in`)
            }

            override fun newArray(size: Int): Array<TemperatureModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
