/*
 * Holds one SpO2 reading together with pr, pi, steps, battery, charging status and waveform
 * values, tied to an account and a device. Each device constructor copies the account and device
 * identifiers, then passes the payload to an overloaded iniMap, either from SDK SampleData or from
 * a raw key-value map. The model travels between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the same fifteen values in the same order, or every
 * later field is misread.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.model.common.DataType

class SpO2Model(): Parcelable{
    var uid: Int? = null
    var accountId: String? = null
    var deviceId: String? = null
    var deviceName: String? = null
    var recordTime: Long? = null
    var receiveTime: Long? = null
    var isFlash: Boolean = false
    var spo2: Int? = null
    var pr: Int? = null
    var steps: Int? = null
    var battery: Int? = null
    var chargingStatus: Int? = null
    var pi: Float? = null
    var waveform_data: IntArray? = null
    var rrp: Int? = null


    companion object {
        const val TAG_O2_UPDATER = "O2 Updater"

        @JvmField
        val CREATOR: Parcelable.Creator<SpO2Model> = object : Parcelable.Creator<SpO2Model> {
            override fun createFromParcel(parcel: Parcel): SpO2Model {
                return SpO2Model(parcel)
            }

            override fun newArray(size: Int): Array<SpO2Model?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(parcel: Parcel) : this() {
        // as? turns a mistyped value into null, while the later as Int? casts throw
        // ClassCastException on a non-Int value. A null written by writeValue reads back as null
        // either way.
        uid = parcel.readValue(Int::class.java.classLoader) as? Int
        accountId = parcel.readString()
        deviceId = parcel.readString()
        deviceName = parcel.readString()
        recordTime = parcel.readValue(Long::class.java.classLoader) as? Long
        receiveTime = parcel.readValue(Long::class.java.classLoader) as? Long
        isFlash = parcel.readByte() != 0.toByte()
        spo2 = parcel.readValue(Int::class.java.classLoader) as Int?
        pr = parcel.readValue(Int::class.java.classLoader) as Int?
        steps = parcel.readValue(Int::class.java.classLoader) as Int?
        battery = parcel.readValue(Int::class.java.classLoader) as Int?
        chargingStatus = parcel.readValue(Int::class.java.classLoader) as Int?
        pi = parcel.readValue(Float::class.java.classLoader) as Float?
        waveform_data = parcel.readValue(IntArray::class.java.classLoader) as IntArray?
        rrp = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    /**
     * Casts each SampleData value to its expected boxed type, so a value of another type throws
     * ClassCastException. pi and waveform_data are not read here and stay null. The flash check
     * compares against false, so a missing key counts as true.
     */
    private fun iniMap(data: SampleData) {
        recordTime = data.getData(DataType.DataKey.time) as Long?
        receiveTime = data.getData(DataType.DataKey.receiveTime) as Long?
        isFlash = data.getData<Any?>(DataType.DataKey.flash) != false
        spo2 = data.getData(CheckmeO2Constants.DataKeys.spo2) as Int?
        pr = data.getData(CheckmeO2Constants.DataKeys.pr) as Int?
        steps = data.getData(CheckmeO2Constants.DataKeys.steps) as Int?
        battery = data.getData(DataType.DataKey.battery) as Int?
        chargingStatus = data.getData(CheckmeO2Constants.DataKeys.chargerStatus) as Int?
        rrp = data.getData(CheckmeO2Constants.DataKeys.rrp) as Int?
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue tags each entry with its type, which lets null boxed numbers come back as
        // null.
        parcel.writeValue(uid)
        parcel.writeString(accountId)
        parcel.writeString(deviceId)
        parcel.writeString(deviceName)
        parcel.writeValue(recordTime)
        parcel.writeValue(receiveTime)
        parcel.writeByte(if (isFlash) 1 else 0)
        parcel.writeValue(spo2)
        parcel.writeValue(pr)
        parcel.writeValue(steps)
        parcel.writeValue(battery)
        parcel.writeValue(chargingStatus)
        parcel.writeValue(pi)
        parcel.writeValue(waveform_data)
        parcel.writeValue(rrp)
    }

    /**
     * Needs deviceNative to be non-null, because the !! throws otherwise, and never reads steps.
     * On the C208S branch pi is read as a Double, and chargingStatus and waveform_data stay null.
     */
    private fun iniMap(model: DeviceModel, map: Map<String, Any>) {
        // Both timestamps come from the phone clock when the model is built, not from the map.
        recordTime = System.currentTimeMillis()
        receiveTime = System.currentTimeMillis()
        // Only an explicit false clears the flag; a missing entry gives true.
        isFlash = map[DataType.DataKey.flash] != false
        spo2 = map[CheckmeO2Constants.DataKeys.spo2] as Int?
        pr = map[CheckmeO2Constants.DataKeys.pr] as Int?
        battery = map[DataType.DataKey.battery] as Int?
        rrp = map[CheckmeO2Constants.DataKeys.rrp] as Int?
        if(model.deviceNative!!.model == com.brirotro.sdk.model.DeviceModel.ChoiceMMed_C208S) {
            // This model reports PI as a Double
            pi = ((map[CheckmeO2Constants.DataKeys.pi]) as Double).toFloat()
        } else {
            // Other models supply pi as a Float, along with the charger status and the waveform
            // array.
            chargingStatus = map[CheckmeO2Constants.DataKeys.chargerStatus] as Int?
            pi = map[CheckmeO2Constants.DataKeys.pi] as Float?
            waveform_data = map[CheckmeO2Constants.DataKeys.waveform] as IntArray?
        }
    }

    /**
     * Builds the model from a device's sample data.
     */
    constructor(account: Account, device: DeviceModel, sampleData: SampleData) : this() {
        // Sets the identity fields first, then iniMap fills in the readings. uid is left null.
        this.accountId = account.accountId
        this.deviceId = device.id
        this.deviceName = device.name
        iniMap(sampleData)
    }

    /**
     * Builds the model from a device's waveform data map.
     */
    constructor(account: Account, device: DeviceModel, waveForm: Map<String, Any>) : this() {
        this.accountId = account.accountId
        this.deviceId = device.id
        this.deviceName = device.name
        iniMap(device, waveForm)
    }

}
