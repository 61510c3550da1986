/*
 * Pairs an Int type with an Int resource and parcels them as two ints, type first.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable

class InstructionsModel : Parcelable{
    var type: Int = 0;
    var resource: Int = 0

    /**
     * A companion named CREATOR becomes the static CREATOR field Android requires. The constants
     * beside it are plain Ints, and nothing here checks type against them.
     */
    companion object CREATOR : Parcelable.Creator<InstructionsModel> {
        val IMAGE = 0
        val TEXT = 1
        val TITLE = 2
        val TITLE_BIG = 3
        val LLS_TEXT= 4

        override fun createFromParcel(parcel: Parcel): InstructionsModel {
            return InstructionsModel(parcel)
        }

        override fun newArray(size: Int): Array<InstructionsModel?> {
            return arrayOfNulls(size)
        }
    }


    constructor(type:Int,resource:Int){
        this.type = type
        this.resource = resource
    }

    /**
     * Must read in the same order writeToParcel writes: type, then resource.
     */
    constructor(parcel: Parcel) {
        type = parcel.readInt()
        resource = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(resource)
    }

    override fun describeContents(): Int {
        return 0
    }

}
