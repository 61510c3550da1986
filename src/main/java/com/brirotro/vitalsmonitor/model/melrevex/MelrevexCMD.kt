/*
 * Carries a command kind plus an optional string parameter between Android components, either
 * through a Parcel or through Java serialization.
 */
package com.brirotro.vitalsmonitor.model.melrevex

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class MelrevexCMD() : Parcelable, Serializable {
    constructor(parcel: Parcel) : this() {
        // The parcel is read in the same order writeToParcel writes it: command first, then
        // params. Changing one side without the other shifts the fields.
        mCmd = parcel.readSerializable() as EnumCMD
        mParams = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(mCmd)
        parcel.writeString(mParams)
    }

    override fun describeContents(): Int {
        return 0
    }

    var mCmd: EnumCMD? = null
    var mParams: String? = null

    constructor(cmd: EnumCMD, params: String? = null) : this() {
        this.mCmd = cmd
        this.mParams = params
    }

    enum class EnumCMD : Serializable {
        CMD_SET_DEVICE_INFO, CMD_SOCK_START, CMD_SOCK_STOP, CMD_MSG_SEND_ENABLE_TRUE, CMD_MSG_SEND_ENABLE_FALSE, CMD_DB_CLEAR
    }

    companion object CREATOR : Parcelable.Creator<MelrevexCMD> {
        override fun createFromParcel(parcel: Parcel): MelrevexCMD {
            return MelrevexCMD(parcel)
        }

        override fun newArray(size: Int): Array<MelrevexCMD?> {
            return arrayOfNulls(size)
        }
    }

}
