/*
 * Carries per-device upload progress, with every field nullable, between Android components as a
 * Parcelable. Parcel ints and longs cannot hold null, so each number after deviceId is written as
 * an int flag, 0 for null or 1 for present, followed by the value only when it is present. The
 * private Parcel constructor reads the same sequence in the same order, and CREATOR reaches that
 * constructor through the nested Creator.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable

class UpLoadRecordModel : Parcelable {
    var deviceId: String? = null
    var deviceModel: Int? = null
    var latestTime: Long? = null
    var uploadedThisTime: Long? = null
    var remainderCount: Long? = null

    constructor(
        deviceId: String?,
        deviceModel: Int?,
        latestTime: Long?,
        uploadedThisTime: Long?,
        remainderCount: Long?
    ) {
        this.deviceId = deviceId
        this.deviceModel = deviceModel
        this.latestTime = latestTime
        this.uploadedThisTime = uploadedThisTime
        this.remainderCount = remainderCount
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpLoadRecordModel> = Creator()
    }

    class Creator : Parcelable.Creator<UpLoadRecordModel> {
        override fun createFromParcel(parcel: Parcel): UpLoadRecordModel {
            return UpLoadRecordModel(parcel)
        }

        override fun newArray(size: Int): Array<UpLoadRecordModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(deviceId)
            // Example: a null deviceModel writes just 0, while a deviceModel of 3 writes 1 and
            // then 3, so the reader must check the flag before it reads a value.
            if (deviceModel==null){
                writeInt(0)
            }else{
                writeInt(1)
                writeInt(deviceModel!!)
            }
            if (latestTime==null){
                writeInt(0)
            }else{
                writeInt(1)
                writeLong(latestTime!!)
            }
            if (uploadedThisTime==null){
                writeInt(0)
            }else{
                writeInt(1)
                writeLong(uploadedThisTime!!)
            }
            if (remainderCount==null){
                writeInt(0)
            }else{
                writeInt(1)
                writeLong(remainderCount!!)
            }
        }
    }

    /**
     * Reads must mirror writeToParcel exactly, because reading a value where only a flag was
     * written would shift every later field.
     */
    private constructor(parcel: Parcel) {
        with(parcel) {
            deviceId = readString()
            // Any flag other than 0 counts as present.
            deviceModel = if(readInt()==0){
                null
            }else
                readInt()
            latestTime = if(readInt()==0){
                null
            }else
                readLong()
            uploadedThisTime = if(readInt()==0){
                null
            }else
                readLong()
            remainderCount = if(readInt()==0){
                null
            }else
                readLong()
        }
    }


}
