/*
 * Carries one SDK SampleData reading as a Parcelable, together with account and device
 * identifiers. The account/device constructor stores the identifiers. It then copies keyed values
 * out of the sample into typed fields and keeps the sample itself in dataNative. The Parcel
 * constructor and writeToParcel move every field in one shared order, and that order must stay
 * identical in both.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable
import com.brirotro.sdk.model.Motion
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.model.common.DataType

class HealthData() : Parcelable {
    var dataNative: SampleData? = null
    var uid: Int? = null
    var accountId: String? = null
    var deviceId: String? = null
    var deviceName: String? = null
    var activity: Boolean = false
    /**
     * Stays at 1000 only for an instance built with the no-argument constructor, because both
     * other constructors replace it.
     */
    var magnification:Int = 1000
    var rri: IntArray? = null;
    var rriString: String? = null
    var rwl: IntArray? = null
    var rwlString: String? = null
    var ecg: IntArray? = null
    var ecgString: String? = null

    var acc: Array<Motion>? = null
    var accString: String? = null
    var leadOn: Boolean = true;
    var HR: Int? = null
    var recordTime: Long? = null
    var isSync: Boolean = false
    var isFlash: Boolean = false
    var RR: Float? = null
    var avRR :Float? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them. There, magnification comes
     * after isFlash rather than in declaration order, so it is read at that point too. Booleans
     * travel as one byte, where nonzero means true.
     */
    constructor(parcel: Parcel) : this() {
        dataNative = parcel.readSerializable() as SampleData?
        uid = parcel.readValue(Int::class.java.classLoader) as? Int
        accountId = parcel.readString()
        deviceId = parcel.readString()
        deviceName = parcel.readString()
        activity = parcel.readByte() != 0.toByte()
        rri = parcel.createIntArray()
        rriString = parcel.readString()
        rwl = parcel.createIntArray()
        rwlString = parcel.readString()
        ecg = parcel.createIntArray()
        ecgString = parcel.readString()
        // readArray yields Array<Any?>, or null when a null array was written, so each element is
        // cast back to Motion and the result is rebuilt as a typed array.
        acc = parcel.readArray(Motion::class.java.classLoader)?.map { it as Motion }?.toTypedArray()
        accString = parcel.readString()
        leadOn = parcel.readByte() != 0.toByte()
        HR = parcel.readValue(Int::class.java.classLoader) as? Int
        recordTime = parcel.readValue(Long::class.java.classLoader) as? Long
        isSync = parcel.readByte() != 0.toByte()
        isFlash = parcel.readByte() != 0.toByte()
        magnification = parcel.readInt()
        RR = parcel.readValue(Float::class.java.classLoader) as? Float
        avRR = parcel.readValue(Float::class.java.classLoader) as? Float
    }

    constructor(account:Account,device:DeviceModel,sampleData:SampleData):this(){
        this.accountId = account.accountId
        this.deviceId = device.id
        this.deviceName = device.name
        iniMap(sampleData)
    }

    /**
     * Requires the sample to hold an Int under magnification, because the non-null cast throws
     * otherwise; other keys may be missing and leave their fields null.
     */
    private fun iniMap(dataNative:SampleData){
        this.dataNative = dataNative
        magnification = dataNative.getData(DataType.DataKey.magnification) as Int
        rri = dataNative.getData(DataType.DataKey.rri) as IntArray?
        ecg = dataNative.getData(DataType.DataKey.ecg) as IntArray?
        acc = dataNative.getData(DataType.DataKey.acc) as Array<Motion>?
        rwl = dataNative.getData(DataType.DataKey.rwl) as IntArray?
        leadOn = dataNative.getData<Any?>(DataType.DataKey.leadOn) != false
        recordTime = dataNative.getData(DataType.DataKey.time) as Long?
        HR = dataNative.getData(DataType.DataKey.HR) as Int?
        isFlash = dataNative.getData<Any?>(DataType.DataKey.flash)!=false
        activity = dataNative.getData<Any?>(DataType.DataKey.activity) !=false
        // A missing RR or avRR becomes 0f rather than null. A present value must be an Int, so 72
        // becomes 72.0f, and any other type throws ClassCastException.
        RR = if(dataNative.getData<Any?>(DataType.DataKey.RR)==null) 0f else (dataNative.getData(DataType.DataKey.RR) as Int).toFloat()
        avRR = if(dataNative.getData<Any?>(DataType.DataKey.avRR)==null) 0f else (dataNative.getData(DataType.DataKey.avRR) as Int).toFloat()
        isSync = false
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(dataNative)
        parcel.writeValue(uid)
        parcel.writeString(accountId)
        parcel.writeString(deviceId)
        parcel.writeString(deviceName)
        parcel.writeByte(if (activity) 1 else 0)
        parcel.writeIntArray(rri)
        parcel.writeString(rriString)
        parcel.writeIntArray(rwl)
        parcel.writeString(rwlString)
        parcel.writeIntArray(ecg)
        parcel.writeString(ecgString)
        parcel.writeArray(acc)
        parcel.writeString(accString)
        parcel.writeByte(if (leadOn) 1 else 0)
        parcel.writeValue(HR)
        parcel.writeValue(recordTime)
        parcel.writeByte(if (isSync) 1 else 0)
        parcel.writeByte(if (isFlash) 1 else 0)
        parcel.writeInt(magnification)
        parcel.writeValue(RR)
        parcel.writeValue(avRR)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HealthData> = object : Parcelable.Creator<HealthData> {
            override fun createFromParcel(parcel: Parcel): HealthData {
                return HealthData(parcel)
            }

            override fun newArray(size: Int): Array<HealthData?> {
                return arrayOfNulls(size)
            }
        }
    }


}
