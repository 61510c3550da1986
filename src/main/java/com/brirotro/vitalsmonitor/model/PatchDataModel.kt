/*
 * Parcelable data class for one patch reading, with identifiers, timing fields, a timezone and
 * optional battery, info, version and vitals. writeToParcel writes the fields in constructor
 * order. createFromParcel reads them back as constructor arguments, which Kotlin evaluates left to
 * right, so both sides follow the same sequence.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable

data class PatchDataModel(
    var appId: String? = null,
    var patchSn: String,
    var patchMac: String? =null,
    var recordTime: Long,
    var collectTime: Long,
    var receiveTime: Long,
    var timezone: String,
    var patchBattery: Int?=null,
    var patchInfo: String?=null,
    var sdkVersion: String?=null,
    var vitals: ActivityDataModel?=null
) :Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(appId)
        out.writeString(patchSn)
        out.writeString(patchMac)
        out.writeLong(recordTime)
        out.writeLong(collectTime)
        out.writeLong(receiveTime)
        out.writeString(timezone)
        // Nullable values get a presence int first: a null battery writes just 0, a battery of 85
        // writes 1 then 85, and the reader checks that flag before reading.
        if(patchBattery==null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(patchBattery!!)
        }
        out.writeString(patchInfo)
        out.writeString(sdkVersion)
        if(vitals==null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            // The vitals write their own fields after the flag, and ActivityDataModel.CREATOR
            // reads them back from the same position.
            vitals!!.writeToParcel(out, flags)
        }
    }
    companion object CREATOR : Parcelable.Creator<PatchDataModel> {
        override fun createFromParcel(parcel: Parcel): PatchDataModel {
            return PatchDataModel(
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readString()!!,
                        if(parcel.readInt()==0){
                            null
                        }else{
                            parcel.readInt()
                        },
                        parcel.readString(),
                        parcel.readString(),
                        if(parcel.readInt()==0){
                            null
                        }else{
                            ActivityDataModel.CREATOR.createFromParcel(parcel)
                        }
                    )
        }

        override fun newArray(size: Int): Array<PatchDataModel?> {
            return arrayOfNulls(size)
        }
    }

}
