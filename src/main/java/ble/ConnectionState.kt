package ble

import android.os.Parcel
import android.os.Parcelable

/**
 * A device's link state. Models parcel it both ways: by name as a Parcelable
 * (writeParcelable/readParcelable) and as a Serializable enum.
 */
enum class ConnectionState : Parcelable {
    UnConnect, Connecting, Connected;

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConnectionState> {
            override fun createFromParcel(source: Parcel): ConnectionState = valueOf(source.readString()!!)

            override fun newArray(size: Int): Array<ConnectionState?> = arrayOfNulls(size)
        }
    }
}
