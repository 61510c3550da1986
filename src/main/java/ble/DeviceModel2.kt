/*
 * A Bluetooth device as the app sees it: its id, name, signal strength, link state and type.
 * Parcels carry id, name, rssi and the link state; deviceType is not written, so a copy read back
 * has UNKNOW.
 */
package ble

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.CallSuper
import java.io.Serializable
import java.util.Locale

open class DeviceModel2(
    open var id: String,
    open var name: String,
    open var rssi: Int,
    open var connectionState: ConnectionState = ConnectionState.UnConnect,
    open var deviceType: DeviceType = DeviceType.UNKNOW
) : Parcelable {

    enum class DeviceType : Serializable {
        VV200, VV310, VV330, VVBP, VVABPM, Checkme_O2, BP5S, GLUCOSE, TEMP, PEF, SCALE, UNKNOW
    }

    /**
     * Reads the fields in the order writeToParcel writes them, so a change to one side must also
     * be made on the other.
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
     * Compares lowercased ids, so "AA:BB" and "aa:bb" are the same device. hashCode lowercases the
     * same way, so equal models share a hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is DeviceModel2) {
            return this.id.lowercase(Locale.getDefault()) == other.id.lowercase(Locale.getDefault())
        } else {
            return super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return id.lowercase(Locale.getDefault()).hashCode()
    }

    /**
     * The key for this device is the name for VV200 and the id for every other type.
     */
    open val deviceKey: String
        get() = if (deviceType == DeviceType.VV200) name else id

    override fun toString(): String {
        return "DeviceModel2(id='$id', name='$name', rssi=$rssi, connectionState=$connectionState)"
    }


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

    companion object CREATOR : Parcelable.Creator<DeviceModel2> {
        override fun createFromParcel(parcel: Parcel): DeviceModel2 {
            return DeviceModel2(parcel)
        }

        override fun newArray(size: Int): Array<DeviceModel2?> {
            return arrayOfNulls(size)
        }
    }
}
