package com.brirotro.ble

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.CallSuper
import java.io.Serializable
import java.util.Locale

open class BaseDeviceModel(var id: String, var name: String, var rssi: Int) : Parcelable {

    enum class DeviceType : Serializable {
        VV200, VV310, VV330, VVBP, VVABPM, Checkme_O2, BP5S, UNKNOW
    }

    var connectionState: ConnectionState = ConnectionState.UnConnect
    var deviceType: DeviceType = DeviceType.UNKNOW

    /**
     * Reads in the order writeToParcel writes; a null id or name throws here. deviceType is not
     * parcelled, so a rebuilt model has UNKNOW.
     */
    @Suppress("DEPRECATION")
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    ) {
        connectionState = parcel.readSerializable() as ConnectionState
    }

    /**
     * Devices match on id ignoring case, lowercased with the default locale.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is BaseDeviceModel) {
            return this.id.lowercase(Locale.getDefault()) == other.id.lowercase(Locale.getDefault())
        } else {
            return super.equals(other)
        }
    }

    /**
     * VV200 devices are keyed by name, all other types by id.
     */
    open fun getDeviceKey(): String {
        return if (deviceType == DeviceType.VV200) name else id
    }

    override fun toString(): String {
        return "BaseDeviceModel(id='$id', name='$name', rssi=$rssi, connectionState=$connectionState)"
    }


    /**
     * The constructor reads the base fields first, so subclass fields must be written after this
     * call.
     */
    @CallSuper
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(rssi)
        parcel.writeSerializable(connectionState)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BaseDeviceModel> {
        override fun createFromParcel(parcel: Parcel): BaseDeviceModel {
            return BaseDeviceModel(parcel)
        }

        override fun newArray(size: Int): Array<BaseDeviceModel?> {
            return arrayOfNulls(size)
        }
    }
}
