/*
 * Bundles a list of PatchDataModel entries with start and end times and writes them to an Android
 * Parcel by hand. writeToParcel and createFromParcel must use the same order: a presence flag, the
 * count, each entry, then start and end.
 */
package com.brirotro.vitalsmonitor.model

import android.os.Parcel
import android.os.Parcelable

data class QueryDataModel(
        var list: List<PatchDataModel>? = null
,var start: Long,var end:Long):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0 marks a null list, so it reads back as null rather than as an empty list.
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            val len = list?.size ?: 0
            parcel.writeInt(len)
            list?.forEach {
                it?.writeToParcel(parcel, flags)
            }
        }
        parcel.writeLong(this.start)
        parcel.writeLong(this.end)
    }

    companion object CREATOR : Parcelable.Creator<QueryDataModel> {
        override fun createFromParcel(parcel: Parcel): QueryDataModel? {
            var list: ArrayList<PatchDataModel>? = null
            val hasList = parcel.readInt()
            // For example, a two-entry list reads as flag 1, length 2, then two entries. Flag 0
            // skips straight to start and end.
            if (hasList!=0) {
                val len = parcel.readInt()
                list = ArrayList<PatchDataModel>(len)
                for (i in 0 until len) {
                    list.add(PatchDataModel.CREATOR.createFromParcel(parcel))
                }
            }
            var start = parcel.readLong()
            var end = parcel.readLong()
            return QueryDataModel(list,start,end)
        }

        override fun newArray(size: Int): Array<QueryDataModel?> {
            return arrayOfNulls(size)
        }
    }


}
