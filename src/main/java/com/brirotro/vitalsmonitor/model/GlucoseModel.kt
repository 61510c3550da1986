/*
 * Carries one blood glucose reading with the account and device it belongs to, so it can be stored
 * or handed between Android components as a Parcelable. A reading is filled either from an SDK
 * SampleData record, which supplies its own record and receive times, or from a raw map keyed by
 * the same data keys, which stamps both times with the current clock. The Parcel constructor and
 * writeToParcel must list the fields in the same order.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable
import com.brirotro.sdk.device.sig.glucose.BleSigGlucoseConstants.DataKeys
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.model.common.DataType.DataKey

class GlucoseModel() : Parcelable {
    var uid: Int? = null
    var accountId: String? = null
    var deviceId: String? = null
    var deviceName: String? = null
    var recordTime: Long? = null                        // 记录产生的时间，本地时间的毫秒值
    var receiveTime: Long? = null                       // 记录接收到的时间，本地时间的毫秒值
    var isFlash: Boolean = false
    var bgmType: Int? = null
    var bgmLocation: Int? = null
    var sequenceNumber: Int? = null
    var glucose: Int? = null
    var magnification: Int? = null
    var unit: String? = null
    var status: Int? = null

    /**
     * Reads in the exact order writeToParcel writes; readValue carries a type tag, so nulls
     * round-trip. The as? casts give null on a type mismatch, while the as Int? casts throw on a
     * non-null value of another type.
     */
    constructor(parcel: Parcel) : this() {
        uid = parcel.readValue(Int::class.java.classLoader) as? Int
        accountId = parcel.readString()
        deviceId = parcel.readString()
        deviceName = parcel.readString()
        recordTime = parcel.readValue(Long::class.java.classLoader) as? Long
        receiveTime = parcel.readValue(Long::class.java.classLoader) as? Long
        isFlash = parcel.readByte() != 0.toByte()
        bgmType = parcel.readValue(Int::class.java.classLoader) as Int?
        bgmLocation = parcel.readValue(Int::class.java.classLoader) as Int?
        sequenceNumber = parcel.readValue(Int::class.java.classLoader) as Int?
        glucose = parcel.readValue(Int::class.java.classLoader) as Int?
        magnification = parcel.readValue(Int::class.java.classLoader) as Int?
        unit = parcel.readString()
        status = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    /**
     * The account id comes from the account, device identity from the sample itself, then the
     * measurements from its data keys.
     */
    constructor(account: Account, sampleData: SampleData) : this() {
        this.accountId = account.accountId
        this.deviceId = sampleData.deviceID
        this.deviceName = sampleData.deviceName
        iniMap(sampleData)
    }

    /**
     * Device identity here comes from the app DeviceModel, and the map supplies only the
     * measurements.
     */
    constructor(account: Account, device: DeviceModel, waveForm: Map<String, Any?>) : this() {
        accountId = account.accountId
        accountId = account.accountId
        deviceId = device.id
        deviceName = device.name
        iniMap(waveForm)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeValue tags each boxed number, so nullable fields need no separate flag; the boolean
     * goes as a single byte, 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(uid)
        parcel.writeString(accountId)
        parcel.writeString(deviceId)
        parcel.writeString(deviceName)
        parcel.writeValue(recordTime)
        parcel.writeValue(receiveTime)
        parcel.writeByte(if (isFlash) 1 else 0)
        parcel.writeValue(bgmType)
        parcel.writeValue(bgmLocation)
        parcel.writeValue(sequenceNumber)
        parcel.writeValue(glucose)
        parcel.writeValue(magnification)
        parcel.writeString(unit)
        parcel.writeValue(status)
    }

    private fun iniMap(data: SampleData) {
        // Each cast throws if the SDK stores a key under another type, e.g. a time held as Int
        // rather than Long.
        recordTime = data.getData(DataKey.time) as Long?
        receiveTime = data.getData(DataKey.receiveTime) as Long?
        isFlash = data.getData<Any?>(DataKey.flash) != false
        bgmType = data.getData(DataKeys.bgmType) as Int?
        bgmLocation = data.getData(DataKeys.bgmLocation) as Int?
        sequenceNumber = data.getData(DataKeys.sequenceNumber) as Int?
        glucose = data.getData(DataKeys.glucose) as Int?
        magnification = data.getData(DataKey.magnification) as Int?
        unit = data.getData(DataKeys.unit) as String?
        status = data.getData(DataKeys.status) as Int?
    }

    private fun iniMap(map: Map<String, Any?>) {
        // The map carries no timestamps, so both times become the moment of construction in
        // milliseconds.
        recordTime = System.currentTimeMillis()
        receiveTime = System.currentTimeMillis()
        // As with SampleData, an absent flash key counts as true.
        isFlash = map[DataKey.flash] != false
        bgmType = map[DataKeys.bgmType] as Int?
        bgmLocation = map[DataKeys.bgmLocation] as Int?
        sequenceNumber = map[DataKeys.sequenceNumber] as Int?
        glucose = map[DataKeys.glucose] as Int?
        magnification = map[DataKey.magnification] as Int?
        unit = map[DataKeys.unit] as String?
        status = map[DataKeys.status] as Int?
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field Android uses to rebuild
     * instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<GlucoseModel> {
        override fun createFromParcel(parcel: Parcel): GlucoseModel {
            return GlucoseModel(parcel)
        }

        override fun newArray(size: Int): Array<GlucoseModel?> {
            return arrayOfNulls(size)
        }
    }

}
