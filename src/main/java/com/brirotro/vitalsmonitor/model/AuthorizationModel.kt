/*
 * Wraps one URL string as a hand-written Parcelable; writeToParcel and createFromParcel write and
 * read only that string.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable

data class AuthorizationModel(var url : String) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthorizationModel> {
        override fun createFromParcel(parcel: Parcel): AuthorizationModel {
            // The !! throws a NullPointerException if the parcel holds a null string at this
            // position.
            return AuthorizationModel(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AuthorizationModel?> {
            return arrayOfNulls(size)
        }
    }
}
