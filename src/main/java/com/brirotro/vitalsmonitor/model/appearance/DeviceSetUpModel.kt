/*
 * Passes a nullable device id and name between Android components as a Parcelable, rebuilt from a
 * Parcel by the CREATOR companion.
 */
package com.brirotro.vitalsmonitor.model.appearance

import android.os.Parcel
import android.os.Parcelable

class DeviceSetUpModel(
    var deviceId: String?,
    var deviceName: String?
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes, so swapping either side would swap id and
     * name.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceId)
        parcel.writeString(deviceName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceSetUpModel> {
        override fun createFromParcel(parcel: Parcel): DeviceSetUpModel {
            return DeviceSetUpModel(parcel)
        }

        override fun newArray(size: Int): Array<DeviceSetUpModel?> {
            return arrayOfNulls(size)
        }
    }
}
