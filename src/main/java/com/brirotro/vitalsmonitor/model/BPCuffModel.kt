/*
 * Records one cuff blood-pressure reading together with the account and device it came from, and
 * moves it between Android components as a Parcelable. The second constructor copies the identity
 * fields from Account and DeviceModel, then iniMap pulls the times, the flash flag and both
 * pressures from the SDK's SampleData and BloodPressure. uid is left null on that path.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.model.common.DataType
import com.brirotro.sdk.open.BloodPressure

class BPCuffModel() : Parcelable {
    var uid: Int? = null
    var accountId: String? = null
    var deviceId: String? = null
    var deviceName: String? = null
    var recordTime: Long? = null
    var receiveTime: Long? = null
    var isFlash: Boolean = false
    var systolic: Int? = null
    var diastolic: Int? = null

    constructor(parcel: Parcel) : this() {
        // Nullable numbers go through writeValue and readValue so that a null survives the round
        // trip; the safe cast leaves the field null if the stored type differs.
        uid = parcel.readValue(Int::class.java.classLoader) as? Int
        accountId = parcel.readString()
        deviceId = parcel.readString()
        deviceName = parcel.readString()
        recordTime = parcel.readValue(Long::class.java.classLoader) as? Long
        receiveTime = parcel.readValue(Long::class.java.classLoader) as? Long
        isFlash = parcel.readByte() != 0.toByte()
        systolic = parcel.readValue(Int::class.java.classLoader) as? Int
        diastolic = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    constructor(account: Account, device: DeviceModel, sampleData: SampleData, bloodPressure: BloodPressure) :this(){
        this.accountId = account.accountId
        this.deviceId = device.id
        this.deviceName = device.name
        iniMap(sampleData, bloodPressure)
    }

    private fun iniMap(data: SampleData, pressure: BloodPressure) {
        // A stored value that is not a Long makes this cast throw ClassCastException, while a
        // missing value gives null.
        recordTime = data.getData(DataType.DataKey.time) as Long?
        receiveTime = data.getData(DataType.DataKey.receiveTime) as Long?
        isFlash = data.getData<Any?>(DataType.DataKey.flash) != false
        systolic = pressure.systolic
        diastolic = pressure.diastolic
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(uid)
        parcel.writeString(accountId)
        parcel.writeString(deviceId)
        parcel.writeString(deviceName)
        parcel.writeValue(recordTime)
        parcel.writeValue(receiveTime)
        parcel.writeByte(if (isFlash) 1 else 0)
        parcel.writeValue(systolic)
        parcel.writeValue(diastolic)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BPCuffModel> = object : Parcelable.Creator<BPCuffModel> {
            override fun createFromParcel(parcel: Parcel): BPCuffModel {
                return BPCuffModel(parcel)
            }

            override fun newArray(size: Int): Array<BPCuffModel?> {
                return arrayOfNulls(size)
            }
        }
    }


}
