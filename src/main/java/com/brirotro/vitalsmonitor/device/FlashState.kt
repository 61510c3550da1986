/*
 * Mutable, parcelable upload progress that moves from Querying to Uploading to Compledted through
 * reset, startUploading and markCompleted.
 */
package com.brirotro.vitalsmonitor.device

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
class FlashState(var progress: Int, var max: Int, var uploadState: UploadState) :
    Parcelable {

    override fun toString(): String {
        return "FlashState(progress=$progress, max=$max, uploadState=$uploadState)"
    }

    enum class UploadState : Serializable {
        Querying, Uploading, Compledted
    }

    fun reset() {
        progress = 0
        max = 0
        uploadState = UploadState.Querying
    }

    /**
     * Keeps the current progress, so callers should call reset first to start from 0.
     */
    fun startUploading(max: Int) {
        this.max = max
        this.uploadState = UploadState.Uploading
    }

    fun markCompleted() {
        // Setting progress to max makes a completed upload read as full, e.g. 40 of 40.
        progress = max
        uploadState = UploadState.Compledted
    }
}
