/*
 * Wraps a single token string as a Parcelable. writeToParcel writes it as the only Parcel entry,
 * and the nested Creator reads it back.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable

data class TokenModel(val token:String):Parcelable{
    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<TokenModel> = Creator()
    }

    class Creator : Parcelable.Creator<TokenModel> {
        override fun createFromParcel(parcel: Parcel): TokenModel {
            // The non-null assertion throws if a null string was written, which writeToParcel
            // never does because token is non-null.
            return TokenModel(
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TokenModel?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(token)
    }
}
